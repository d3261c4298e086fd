/*
 * Reports the optional background update download through notification id 1. Progress updates the
 * custom layout, completion swaps in a finished notice and opens the APK installer, and failure
 * swaps in a failure notice. Both end paths clear updating, so the prompt can start a new
 * download.
 */
package com.galdarix.android.common.update;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.galdarix.android.R;
import com.galdarix.android.common.task2.MessageListener;
import com.galdarix.android.common.util.AppUtils;

final class UpdateDownloadListener implements MessageListener {
	private UpdateManager owner;
	private Activity activity;

	UpdateDownloadListener(UpdateManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onMessage(String id) {
		// The progress notification is removed before the finished notice is posted under the same
		// id.
		owner.notificationManager.cancel(1);
		String text = activity.getString(R.string.downloadTaduFinished);
		Notification notification = new Notification(
				R.drawable.bg_ic_small, text, System.currentTimeMillis());
		notification.icon = R.drawable.bg_ic_small;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(activity,
				AppUtils.getString(R.string.taduApp), text,
				PendingIntent.getActivity(activity, 0, new Intent(), 0));
		owner.notificationManager.notify(1, notification);
		AppUtils.installApk(activity, UpdateManager.downloadDir
				+ owner.fileName);
		owner.updating = false;
	}

	@Override
	public void onProgress(String id, float progress) {
		// At most one update per second, sharing lastProgressTime with UpdateProgressListener;
		// since it starts at 0 the first report always passes, and after an update at 5.0 s
		// reports at 5.4 s and 5.9 s are dropped and one at 6.0 s is shown.
		if (System.currentTimeMillis() - owner.lastProgressTime >= 1000) {
			owner.lastProgressTime = System.currentTimeMillis();
			owner.notification.contentView
					.setProgressBar(R.id.notification_download_layout_pb, 100,
							(int) progress, false);
			owner.notification.contentView.setTextViewText(
					R.id.notification_download_layout_tv, (int) progress + "%");
			owner.notificationManager.notify(1, owner.notification);
		}
	}

	@Override
	public void onError(String task) {
		String text = activity.getString(R.string.downloadTaduFail);
		Notification notification = new Notification(
				R.drawable.bg_ic_small, text, System.currentTimeMillis());
		notification.icon = R.drawable.bg_ic_small;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(activity,
				AppUtils.getString(R.string.taduApp), text,
				PendingIntent.getActivity(activity, 0, new Intent(), 0));
		// Notifying under id 1 replaces the progress notification that is still showing.
		owner.notificationManager.notify(1, notification);
		owner.updating = false;
	}
}
