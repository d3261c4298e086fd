/*
 * Runnable that reloads the browser activity's current page; refresh passes it to runOnUiThread so
 * the WebView is used on the UI thread.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebView;

import com.galdarix.android.view.browser.customControls.TDWebView;

final class BrowserReloadTask implements Runnable {
    private MySpaceBrowserActivity activity;

    BrowserReloadTask(MySpaceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TDWebView tdwebview = activity.webView;
        ((WebView) tdwebview.getRefreshableView()).reload();
    }
}
