/*
 * WebView client for the reader's embedded page. Links other than tel: are taken from the WebView
 * and sent either to the URL action handler or, failing that, to the activity's link opener; on a
 * load error the WebView is hidden.
 */
package com.galdarix.android.view.reader.view;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.browser.UrlActionHandler;

final class ReaderWebViewClient extends WebViewClient {
    private ReadMenuController outer;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    ReaderWebViewClient(ReadMenuController controller) {
        super();
        outer = controller;
    }

    @Override
    public final void onFormResubmission(WebView dummyView,
            Message mesgFalse, Message mesgTrue) {
        // Always resends the form data without asking the user.
        mesgTrue.sendToTarget();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Hiding the view keeps the failed page out of sight; nothing here makes it visible again.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean accept = false;

        ErrorLogger.INSTANCE.appendLog("[T3:Link=" + url + "]", false);

        // For tel: links the method returns false, so the WebView handles the link itself.
        if (!url.startsWith("tel:")) {
            // handleUrl is tried first; only when it returns false is the link passed to openLink.
            if (UrlActionHandler.handleUrl(outer.activity, url,
                    new EmptyResultCallback())) {
            } else {
                outer.activity.openLink(url);
            }
            // Both branches return true, so the WebView never loads a non-tel link on its own.
            accept = true;
        }

        return accept;
    }
}
