/*
 * Pull-to-refresh listener for the space screen: a pull sets the shared channel id to T3, logs a
 * refresh marker and reloads the space, and the refresh-time label is filled from
 * MySpaceActivity.formatUpdateTime.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.browser.customControls.ControlsListener;
import com.galdarix.android.view.browser.customControls.TDWebView;

final class MySpaceRefreshListener implements ControlsListener {
    private MySpaceActivity activity;

    MySpaceRefreshListener(MySpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // channelId is static and shared, so after a pull every log line that reads it uses T3
        // until something sets it again.
        ApplicationData.channelId = "T3";
        ErrorLogger.INSTANCE.appendLog("[T3-REFRESH]", false);

        activity.reloadSpace();
    }

    @Override
    public final void updateRefreshTime() {
        TDWebView webView = activity.webView;
        webView.setRefreshTime(MySpaceActivity.formatUpdateTime());
    }
}
