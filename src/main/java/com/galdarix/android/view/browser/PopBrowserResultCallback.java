/*
 * Transformer through which UrlActionHandler reports back to the pop browser: null reloads the
 * page, a value ending in close_popBrower closes the browser unless it came from a bookmark, and
 * any other value is loaded as a page.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.model.Transformer;

final class PopBrowserResultCallback implements Transformer {
    private PopBrowserWebViewClient webViewClient;

    PopBrowserResultCallback(PopBrowserWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public final Object transform(Object obj) {
        if (null != obj) {
            String url = String.valueOf(obj);
            if (url.endsWith("close_popBrower")) {
                if (!webViewClient.popBrowser.fromBookmark) {
                    webViewClient.popBrowser.close();
                }
            } else {
                webViewClient.popBrowser.loadPage(url);
            }
        } else {
            webViewClient.popBrowser.reload();
        }
        // The return value is always null.
        return null;
    }
}
