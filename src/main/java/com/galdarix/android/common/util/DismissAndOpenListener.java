/*
 * Click handler that dismisses the given dialog and then opens the change-password dialog through
 * ActivityLauncher for the stored activity.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.view.dialog.BaseDialog;

final class DismissAndOpenListener implements View.OnClickListener {

	private BaseDialog dialog;

	private Activity activity;

	DismissAndOpenListener(final BaseDialog dialog, final Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
		ActivityLauncher.showChangePasswordDialog(activity);
	}

}
