/*
 * Chrome client whose two overrides only pass their calls to WebChromeClient, so it behaves like
 * the default client.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MySpaceChromeClient extends WebChromeClient {

    @Override
    public final void onProgressChanged(WebView wv, int count) {
        super.onProgressChanged(wv, count);
    }

    @Override
    public final void onReceivedTitle(WebView wv, String title) {
        super.onReceivedTitle(wv, title);
    }
}
