/*
 * Click handler that closes the given dialog and then opens the find-password dialog through
 * ActivityLauncher for the same activity.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CancelBindListener implements View.OnClickListener {

	private TextDialog dialog;

	private Activity activity;

	CancelBindListener(final TextDialog dialog, final Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		dialog.cancel();
		ActivityLauncher.showFindPasswordDialog(activity);
	}

}
