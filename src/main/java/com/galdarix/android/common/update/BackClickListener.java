/*
 * Handles the second button of the update prompt: logs a tag, then restarts the app through
 * logoutAndRestart when the update is forced, and otherwise just closes the dialog.
 */
package com.galdarix.android.common.update;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.view.dialog.UpdateDialog;

final class BackClickListener implements View.OnClickListener {
	private boolean forceExit;
	private UpdateDialog dialog;

	BackClickListener(boolean forceExit, UpdateDialog dialog) {
		this.forceExit = forceExit;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T3-H1-ABOUT-UPDATE-BACK]", false);
		if (forceExit) {
			ActivityLauncher.logoutAndRestart();
		} else {
			dialog.cancel();
		}
	}
}
