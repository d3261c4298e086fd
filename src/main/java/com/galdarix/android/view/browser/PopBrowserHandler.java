/*
 * Each message, whatever it carries, loads popBrowser.url, read when the message is handled rather
 * than when it was sent.
 */
package com.galdarix.android.view.browser;

import android.os.Handler;
import android.os.Message;

final class PopBrowserHandler extends Handler {
    private PopBrowser popBrowser;

    PopBrowserHandler(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void handleMessage(Message msg) {
        popBrowser.loadPage(popBrowser.url);
    }
}
