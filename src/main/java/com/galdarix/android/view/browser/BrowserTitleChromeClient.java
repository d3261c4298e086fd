/*
 * Chrome client that copies each non-empty page title into the title bar's TextView and shortens
 * long titles; progress updates go straight to the base class.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class BrowserTitleChromeClient extends WebChromeClient {
    private TextView titleView;

    BrowserTitleChromeClient(TextView tv) {
        super();
        titleView = tv;
    }

    @Override
    public final void onProgressChanged(WebView wv, int i) {
        super.onProgressChanged(wv, i);
    }

    @Override
    public final void onReceivedTitle(WebView wv, String title) {

        if (title != null && title.length() > 0) {
            // A title longer than ten characters keeps its first nine plus "...", so a
            // 15-character title becomes 9 characters and the ellipsis; a title of exactly 10
            // characters stays whole.
            if (title.length() > 10) {
                title = title.substring(0, 9) + "...";
            }
            this.titleView.setText(title);
        }

        // The base class receives the shortened title, not the original one.
        super.onReceivedTitle(wv, title);
    }
}
