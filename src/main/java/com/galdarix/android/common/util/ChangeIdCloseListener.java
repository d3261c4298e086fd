/*
 * Click handler that logs the close, cancels the shared login dialog and nulls
 * ActivityLauncher.loginDialog so no reference to the closed dialog remains.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdCloseListener implements View.OnClickListener {

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-CLOSE]", false);
		ActivityLauncher.loginDialog.cancel();
		ActivityLauncher.loginDialog = null;
	}

}
