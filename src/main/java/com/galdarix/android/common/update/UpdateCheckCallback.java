/*
 * Receives the result of the server update check. A Banner with a non-empty link starts the forced
 * download. A null result or an empty link closes the progress dialog and shows an error dialog
 * that offers retry or exit.
 */
package com.galdarix.android.common.update;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.model.Banner;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.dialog.UpdateDialog;

final class UpdateCheckCallback implements Transformer {
	private UpdateManager owner;
	private Activity activity;

	UpdateCheckCallback(UpdateManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public Object transform(Object value) {
		if (value != null) {
			// Stored before the check, so an empty or null link also replaces the earlier URL, and
			// the retry button built below, given that empty value, asks the server again.
			owner.apkUrl = ((Banner) value).getLink();
			if (owner.apkUrl == null || owner.apkUrl.length() <= 0) {
				if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
					owner.progressDialog.cancel();
				}
				UpdateDialog errorDialog = new UpdateDialog(activity);
				errorDialog.setTitle(R.string.menu_update);
				errorDialog.setContentText("升级失败,请重试！");
				errorDialog.getProgressBar().setProgress(0);
				errorDialog.setButton1(R.string.retry, new RetryClickListener(owner,
						errorDialog, activity, owner.apkUrl));
				errorDialog.setButton2(R.string.exit, new ExitClickListener());
				errorDialog.setOnKeyListener(new ExitKeyListener());
				errorDialog.show();
			} else {
				owner.startDownload();
			}
		} else {
			// A null result builds the same error dialog; retry then gets owner.apkUrl as it
			// stands.
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.progressDialog.cancel();
			}
			UpdateDialog errorDialog = new UpdateDialog(activity);
			errorDialog.setTitle(R.string.menu_update);
			errorDialog.setContentText("升级失败,请重试！");
			errorDialog.getProgressBar().setProgress(0);
			errorDialog.setButton1(R.string.retry, new RetryClickListener(owner,
					errorDialog, activity, owner.apkUrl));
			errorDialog.setButton2(R.string.exit, new ExitClickListener());
			errorDialog.setOnKeyListener(new ExitKeyListener());
			errorDialog.show();
		}
		// Always returns null; only the side effects matter.
		return null;
	}
}
