package com.galdarix.android.common.task;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;

final class ClientLogUploadThread extends Thread {
	private TaskLauncher taskOwner;
	private boolean forceUpload;

	ClientLogUploadThread(TaskLauncher taskOwner, boolean forceUpdate) {
		this.taskOwner = taskOwner;
		this.forceUpload = forceUpdate;
	}

	@Override
	public final void run() {
		try {
			// When forceUpload is set, the upload is throttled: it runs only if at least 12 hours
			// (43,200,000 ms) have passed since uploadClientLogTime. Otherwise it always runs.
			if (forceUpload) {
				long timeInterval = AppUtils.currentTimeMillis() - PreferenceStore.getAppLong("uploadClientLogTime", 0);
				if (timeInterval >= 12 * 60 * 60 * 1000) {
					taskOwner.uploadClientLog();
				}
			} else {
				taskOwner.uploadClientLog();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
