package com.galdarix.android.view.browser;

import com.galdarix.android.view.browser.customControls.ControlsListener;

/**
 * Pull-to-refresh for a tab page: refreshes the tab and shows the tab's last refresh time.
 */
final class MainRefreshListener implements ControlsListener {
    private MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refreshTab();
    }

    @Override
    public final void updateRefreshTime() {
        // The time is looked up from the current tabId on each call, so it follows the tab that is
        // shown at that moment.
        activity.webView.setRefreshTime(MainActivity.formatUpdateTime(activity.tabId));
    }
}
