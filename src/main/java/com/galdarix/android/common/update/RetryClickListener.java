/*
 * Retry button of the upgrade error dialog: closes that dialog and restarts the forced update
 * flow. It downloads directly when a URL is known, and otherwise asks the server again through
 * UpdateCheckCallback.
 */
package com.galdarix.android.common.update;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.view.dialog.UpdateDialog;

final class RetryClickListener implements View.OnClickListener {
	private UpdateManager owner;
	private UpdateDialog dialog;
	private Activity activity;
	private String url;

	RetryClickListener(UpdateManager owner, UpdateDialog dialog,
			Activity activity,  String url) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		// Cleared first because the error paths leave updating set, so the guard below always
		// passes on retry.
		owner.updating = false;
		if (!owner.updating) {
			owner.updating = true;
			owner.apkUrl = url;
			owner.activity = activity;
			// The progress dialog is built once and reused by later attempts.
			if (owner.progressDialog == null) {
				owner.progressDialog = new UpdateDialog(activity);
				owner.progressDialog.setTitle(R.string.menu_update);
				owner.progressDialog.setContentText("正在升级...");
				owner.progressDialog.showProgressBar();
				owner.progressDialog.hideButton1();
				owner.progressDialog.setButton2(R.string.exit,
						new DismissClickListener());
				owner.progressDialog.setOnKeyListener(new DismissKeyListener());
			}
			if (url != null && url.length() > 0) {
				owner.startDownload();
			} else {
				// Not held during the server check; UpdateCheckCallback calls startDownload if a
				// link comes back.
				owner.updating = false;
				// 从服务器检查升级
				TaskLauncher launcher = new TaskLauncher();
				launcher.fetchUpdate(activity, new UpdateCheckCallback(
						owner, activity));
			}
			if (!owner.progressDialog.isShowing()) {
				owner.progressDialog.show();
			}
		}
	}
}
