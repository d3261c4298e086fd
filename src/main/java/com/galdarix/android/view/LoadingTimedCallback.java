/*
 * Gives a loaded result the same timed hand-off as the loading callback: the loading screen stays
 * until activity.duration milliseconds after startTime, then goes to main. A null result does
 * nothing.
 */
package com.galdarix.android.view;

import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.task.ResultCallback;

final class LoadingTimedCallback implements ResultCallback {
	final LoadingActivity activity;

	LoadingTimedCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(Object result) {
		if (result != null) {
			long currentTimeMillis = System.currentTimeMillis();
			long spentTime = currentTimeMillis - activity.startTime;
			// If at least the full duration has passed, it navigates at once; otherwise
			// TimedFinishHandler fires after the rest, for example 1500 ms when 500 of 2000 are
			// spent.
			if (spentTime >= activity.duration) {
				EventLogger.INSTANCE.logFirstIntoTime(spentTime/1000);
				activity.navigateToMain();
			} else {
				EventLogger.INSTANCE.logFirstIntoTime(activity.duration/1000);
				TimedFinishHandler finisher = new TimedFinishHandler(this);
				finisher.sendEmptyMessageDelayed(0, activity.duration - spentTime);
			}
		}
	}
}
