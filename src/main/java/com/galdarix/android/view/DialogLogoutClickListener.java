/*
 * On a click, cancels the given BaseDialog and then logs out and restarts through
 * ActivityLauncher.logoutAndRestart; the clicked view is not consulted.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.view.dialog.BaseDialog;

final class DialogLogoutClickListener implements View.OnClickListener {
	private BaseDialog dialog;

	DialogLogoutClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		ActivityLauncher.logoutAndRestart();
	}

}
