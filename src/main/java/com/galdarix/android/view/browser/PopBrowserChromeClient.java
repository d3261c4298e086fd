/*
 * Puts the page title into PopBrowser's title view, shortening long titles; progress updates are
 * left to the base class.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PopBrowserChromeClient extends WebChromeClient {
    private PopBrowser popBrowser;

    PopBrowserChromeClient(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // 所有的更新进度和反馈事件处理，统一放在onPageStarted中
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // 设置标题文案
        if (null != title && title.length() > 0) {
            // A title longer than 10 characters keeps its first 9 plus "...", e.g. 15 characters
            // become 12; a title of exactly 10 is shown whole.
            if (title.length() > 10) {
                title = title.substring(0, 9) + "...";
            }
        }
        // Null and empty titles are set unchanged.
        popBrowser.titleView.setText(title);
        super.onReceivedTitle(view, title);
    }
}
