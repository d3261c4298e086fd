/*
 * Runnable that turns the tab's stored sync start time into elapsed seconds, reports that value
 * with the tab URL, then loads the tab's offline page.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.util.AppUtils;

final class ElapsedReporter implements Runnable {
	
	private MainBrowserCallbacks owner;

	ElapsedReporter(MainBrowserCallbacks owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Before this line lastSyncTime holds a millisecond timestamp, and after it holds elapsed
		// seconds. For example, 10000 ms with a current time of 13500 ms gives 3, because the
		// division is integer.
		owner.activity.lastSyncTime = (AppUtils.currentTimeMillis() - owner.activity.lastSyncTime) / 1000;
		//上报数据
		EventLogger.INSTANCE.logTabFlushTime(owner.activity.lastSyncTime, owner.activity.tabUrl);
		//加载离线网页
		owner.activity.loadLocalPage(owner.activity.tabPath);
	}

}
