/*
 * Pull-to-refresh listener for the browser activity: a pull logs the channel and the WebView's
 * current URL, then asks the activity to refresh, unless a page is still loading.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebView;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.browser.customControls.ControlsListener;

final class BrowserRefreshListener implements ControlsListener {
    private MySpaceBrowserActivity activity;

    BrowserRefreshListener(MySpaceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // The web view client sets loading when a page starts and clears it when the page
        // finishes, so a pull made during a load does nothing.
        if (!activity.loading) {
            ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "-REFRESH]", false);
            ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link="
                    + ((WebView) activity.webView.getRefreshableView()).getUrl() + "]", false);

            activity.refresh();
        }
    }

    /**
     * Left empty, so no last-refresh time is set on the browser's view.
     */
    @Override
    public final void updateRefreshTime() {
    }
}
