/*
 * Click handler that logs the close, cancels the shared find-password dialog and clears
 * ActivityLauncher.findPasswordDialog. That field must be set when the click arrives.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdForgetKeyCloseListener implements View.OnClickListener {

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-FORGETKEY-CLOSE]", false);
		ActivityLauncher.findPasswordDialog.cancel();
		ActivityLauncher.findPasswordDialog = null;
	}

}
