/*
 * Main-tab hooks that match MainBrowserCallbacks except for two things. Timing posts
 * NoRefreshElapsedReporter, which reports lastSyncTime as stored, and refreshPage does nothing.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.util.AppUtils;

final class MainBrowserCallbacksNoRefresh implements BrowserCallbacks {

	final MainActivity activity;

	MainBrowserCallbacksNoRefresh(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void syncAccount() {
		//加载离线网页
		activity.loadLocalPage(activity.tabPath);
		// The flush-page flag is cleared and the current time is recorded for activity.tabId, each
		// through a new TabMessageDao.
		new TabMessageDao().updateFlushPage(false, activity.tabId);
		new TabMessageDao().updateLastFlushTime(AppUtils.getCurrentTime(), activity.tabId);
	}

	@Override
	public final void finishTiming() {
		// This needs MainTabActivity.instance to be set, because the reporter is posted to its UI
		// thread.
		MainTabActivity.instance.runOnUiThread(new NoRefreshElapsedReporter(this));
	}
	@Override
	public final void refreshPage() {
		
	}

}
