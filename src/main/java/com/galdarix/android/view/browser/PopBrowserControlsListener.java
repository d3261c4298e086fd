/*
 * Handles the pop browser's refresh control: onCancel does nothing, and onRefresh writes a refresh
 * marker and the current URL to ErrorLogger and reloads. The refresh only runs when no load is in
 * progress.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.browser.customControls.ControlsListener;

final class PopBrowserControlsListener implements ControlsListener {
    private PopBrowser popBrowser;

    PopBrowserControlsListener(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void onCancel() {
        // 不做任何事情，返回
    }

    @Override
    public final void onRefresh() {
        // 刷新
        if (!popBrowser.loading) {
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER-REFRESH]", false);
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER:Link=" + ((WebView)popBrowser.webView.getRefreshableView()).getUrl() + "]", false);
            popBrowser.reload();
        }
    }
}
