/*
 * Browser hooks for the main tab. Sync reloads the tab's offline page and records the flush state.
 * Timing posts an ElapsedReporter to the UI thread. Refresh ends the WebView's refresh animation.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.util.AppUtils;

final class MainBrowserCallbacks implements BrowserCallbacks {

	final MainActivity activity;

	MainBrowserCallbacks(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void syncAccount() {
		activity.loadLocalPage(activity.tabPath);
		// Each update builds its own TabMessageDao. The first clears the flush-page flag for
		// activity.tabId and the second stamps that tab's last flush time.
		new TabMessageDao().updateFlushPage(false, activity.tabId);
		new TabMessageDao().updateLastFlushTime(AppUtils.getCurrentTime(), activity.tabId);
	}

	@Override
	public final void finishTiming() {
		// The reporter runs through MainTabActivity.instance, so that static must be set before
		// timing finishes.
		MainTabActivity.instance.runOnUiThread(new ElapsedReporter(this));
	}

	@Override
	public final void refreshPage() {
		activity.webView.onRefreshComplete();
	}

}
