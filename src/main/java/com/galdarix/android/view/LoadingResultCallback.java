/*
 * Receives the load result and keeps the loading screen up for at least activity.duration
 * milliseconds before going to the main screen; a null result starts registration instead.
 */
package com.galdarix.android.view;

import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.task.ResultCallback;

final class LoadingResultCallback implements ResultCallback {
	final LoadingActivity activity;

	LoadingResultCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(Object result) {
		if (result != null) {
			long currentTimeMillis = System.currentTimeMillis();
			long spentTime = currentTimeMillis - activity.startTime;
			// With a duration of 3000 and 1200 ms spent, this logs 3 s and delays the remaining
			// 1800 ms; integer division truncates the logged seconds.
			if (spentTime >= activity.duration) {
				EventLogger.INSTANCE.logFirstIntoTime(spentTime/1000);
				activity.navigateToMain();
			} else {
				EventLogger.INSTANCE.logFirstIntoTime(activity.duration/1000);
				DelayedFinishHandler finisher = new DelayedFinishHandler(this);
				finisher.sendEmptyMessageDelayed(0, activity.duration - spentTime);
			}
		} else {
			LoadingActivity.startRegister(activity);
		}
	}
}
