/*
 * Click handler that logs the return tap, cancels the shared change-password dialog and clears
 * ActivityLauncher.changePasswordDialog. That field must be set at click time.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class KeyReturnClickListener implements View.OnClickListener {

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-K-RETURN]", false);
		ActivityLauncher.changePasswordDialog.cancel();
		ActivityLauncher.changePasswordDialog = null;
	}

}
