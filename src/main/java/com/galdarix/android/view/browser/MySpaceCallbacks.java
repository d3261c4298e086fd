/*
 * Browser hooks for the personal space page. Sync and finishing timing reload the space's offline
 * page, and sync also updates the flush state of the tab that TabTable returns.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.util.AppUtils;

final class MySpaceCallbacks implements BrowserCallbacks {
	
	private MySpaceActivity activity;

	MySpaceCallbacks(MySpaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void syncAccount() {
		activity.loadLocalPage(activity.spacePath);
		// queryTab runs again for each write, so each update targets whichever tab it returns at
		// that moment.
		new TabTable().updateFlushPage(false, new TabTable().queryTab().getId());
		new TabTable().updateLastFlushTime(AppUtils.getCurrentTime(), new TabTable().queryTab().getId());
	}

	@Override
	public final void finishTiming() {
		// Unlike the main-tab hooks, this reloads the page directly, with no elapsed-time report
		// and no UI-thread post.
		activity.loadLocalPage(activity.spacePath);
	}

	@Override
	public final void refreshPage() {
		activity.webView.onRefreshComplete();
	}

}
