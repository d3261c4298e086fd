/*
 * Reports the forced update download in the shared progress dialog. Progress moves the dialog's
 * bar, completion opens the installer and restarts the app, and failure swaps the progress dialog
 * for an error dialog with retry and exit.
 */
package com.galdarix.android.common.update;

import com.galdarix.android.R;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.UpdateDialog;
import com.galdarix.android.common.task2.MessageListener;

final class UpdateProgressListener implements MessageListener {
	private UpdateManager owner;

	UpdateProgressListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(String task) {
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.cancel();
		}
		// The installer is opened before the restart; fileName was set by startDownload.
		AppUtils.installApk(owner.activity, UpdateManager.downloadDir
				+ owner.fileName);
		owner.updating = false;

		// 退出应用程序重启
		ActivityLauncher.logoutAndRestart();

	}

	@Override
	public void onProgress(String task, float progress) {
		// Limited to one bar update per second through the shared lastProgressTime.
		if (System.currentTimeMillis() - owner.lastProgressTime >= 1000) {
			owner.lastProgressTime = System.currentTimeMillis();
			if (owner.progressDialog != null) {
				owner.progressDialog.getProgressBar().setProgress(
						(int) progress);
			}
		}
	}

	@Override
	public void onError(String task) {
		// updating stays set here; RetryClickListener clears it before retrying, and exit restarts
		// the app.
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.cancel();
		}
		UpdateDialog errorDialog = new UpdateDialog(owner.activity);
		errorDialog.setTitle(R.string.menu_update);
		errorDialog.setContentText("升级失败,请重试！");
		errorDialog.getProgressBar().setProgress(0);
		errorDialog.setButton1(R.string.retry, new RetryClickListener(owner,
				errorDialog, owner.activity, owner.apkUrl));
		errorDialog.setButton2(R.string.exit, new ExitClickListener());
		errorDialog.setOnKeyListener(new ExitKeyListener());
		errorDialog.show();
	}
}
