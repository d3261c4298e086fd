/*
 * Click handler that logs the confirmation, opens the login dialog through ActivityLauncher for
 * the stored activity, and then cancels the dialog that held the button.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class ChangeIdConfirmListener implements View.OnClickListener {

	private Activity activity;

	private TextDialog dialog;

	ChangeIdConfirmListener(final Activity activity, final TextDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-F-D-CHANGEID]", false);

		ActivityLauncher.showLoginDialog(activity);
		dialog.cancel();
	}

}
