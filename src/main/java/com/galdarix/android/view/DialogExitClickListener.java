/*
 * On a click, cancels its text dialog, then logs out and restarts via
 * ActivityLauncher.logoutAndRestart; the clicked view is ignored.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.view.dialog.TextDialog;

final class DialogExitClickListener implements View.OnClickListener {
	private TextDialog dialog;

	DialogExitClickListener(TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		ActivityLauncher.logoutAndRestart();
	}

}
