/*
 * Confirm button of the update prompt. For a forced update it shows a progress dialog and
 * downloads through startDownload, or asks the server for the link first when the banner has none.
 * For an optional update it downloads in the background and shows progress in notification id 1,
 * which UpdateDownloadListener later updates and replaces. The updating flag on the shared
 * UpdateManager keeps a second tap from starting another download.
 */
package com.galdarix.android.common.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.task2.FileDownloader;
import com.galdarix.android.model.Banner;
import com.galdarix.android.view.dialog.UpdateDialog;

final class UpdateConfirmListener implements View.OnClickListener {
	private UpdateManager owner;
	private UpdateDialog dialog;
	private boolean forceExit;
	private Activity activity;
	private Banner info;

	UpdateConfirmListener(UpdateManager owner, UpdateDialog dialog,
			boolean forceExit, Activity activity, Banner info) {
		this.owner = owner;
		this.dialog = dialog;
		this.forceExit = forceExit;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		ErrorLogger.INSTANCE.appendLog(
				"[T3-H1-ABOUT-UPDATE-DONE]",
				false);
		String url = info.getLink();
		if (forceExit) {
			// Ignored while a download is already running.
			if (!owner.updating) {
				owner.updating = true;
				owner.apkUrl = url;
				owner.activity = activity;
				if (owner.progressDialog == null) {
					owner.progressDialog = new UpdateDialog(activity);
					owner.progressDialog.setTitle(R.string.menu_update);
					owner.progressDialog.setContentText("正在升级...");
					owner.progressDialog.showProgressBar();
					owner.progressDialog.hideButton1();
					owner.progressDialog.setButton2(R.string.exit, new DismissClickListener());
					owner.progressDialog.setOnKeyListener(new DismissKeyListener());
				}
				if (url != null && url.length() > 0) {
					owner.startDownload();
				} else {
					// Not held during the server check; UpdateCheckCallback calls startDownload
					// when a link is returned.
					owner.updating = false;
					// 从服务器检查升级
					TaskLauncher launcher = new TaskLauncher();
					launcher.fetchUpdate(activity, new UpdateCheckCallback(
							owner, activity));
				}
				// Shown in both cases, so the user sees progress, or waits for the check, in the
				// same dialog.
				if (!owner.progressDialog.isShowing()) {
					owner.progressDialog.show();
				}
			}
		} else {
			// A null link does nothing here and, unlike the forced branch, triggers no server
			// check.
			if (!owner.updating && url != null) {
				owner.activity = activity;
				owner.updating = true;
				owner.apkUrl = url;
				int index = owner.apkUrl.lastIndexOf("/");
				// The file name is the text after the last slash, e.g. a link ending in /app.apk
				// is saved as app.apk.
				owner.fileName = owner.apkUrl.substring(index + 1,
						owner.apkUrl.length());

				owner.notificationManager = (NotificationManager) owner.activity
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				owner.notification = new Notification(R.drawable.bg_ic_small,
						owner.activity.getString(R.string.downloadTadu),
						System.currentTimeMillis());
				// Cannot be swiped away while the download runs; UpdateDownloadListener replaces
				// it under the same id when the download ends.
				owner.notification.flags = Notification.FLAG_NO_CLEAR;
				owner.notification.contentView = new RemoteViews(
						owner.activity.getApplication().getPackageName(),
						R.layout.notification_download_layout);

				owner.notification.contentView.setProgressBar(
						R.id.notification_download_layout_pb, 100, 0, false);
				owner.notification.contentView
						.setTextViewText(
								R.id.notification_download_layout_tv, "0%");
				owner.notification.contentView.setImageViewResource(
						R.id.notification_download_layout_iv_image,
						R.drawable.bg_ic_small);
				owner.notification.contentIntent = PendingIntent.getActivity(
						owner.activity, 0, new Intent(), 0);

				owner.notificationManager.notify(1, owner.notification);
				// downloadDir is static and set by UpdateManager.getInstance, which is the only
				// way to obtain owner.
				owner.downloader = new FileDownloader("", url,
						UpdateManager.downloadDir, owner.fileName,
						new UpdateDownloadListener(owner, activity));
				owner.downloader.execute();
			}
		}
	}
}
