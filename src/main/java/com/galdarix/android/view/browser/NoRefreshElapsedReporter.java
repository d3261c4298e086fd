/*
 * Runnable that reports the tab's lastSyncTime with its URL and then loads the tab's offline page.
 * Unlike ElapsedReporter, it does not turn the value into elapsed seconds.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.log.EventLogger;

final class NoRefreshElapsedReporter implements Runnable {
	
	private MainBrowserCallbacksNoRefresh owner;

	NoRefreshElapsedReporter(MainBrowserCallbacksNoRefresh owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		//上报数据
		EventLogger.INSTANCE.logTabFlushTime(owner.activity.lastSyncTime, owner.activity.tabUrl);
		//加载离线网页
		owner.activity.loadLocalPage(owner.activity.tabPath);
	}

}
