/*
 * Web view client for the browser activity that keeps its shared state in step with page loads.
 * History updates raise historyDepth, page start and finish switch the loading flag and the
 * progress bar, and load errors show the bundled error page together with the network-error
 * dialog. Link clicks other than tel: go through the activity's openLink.
 */
package com.galdarix.android.view.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;

final class MySpaceBrowserWebViewClient extends WebViewClient {
    private MySpaceBrowserActivity activity;

    MySpaceBrowserWebViewClient(MySpaceBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webview, String s, boolean flag) {
        // Counts every history update, reloads included, because the reload flag is not checked.
        activity.historyDepth++;
        super.doUpdateVisitedHistory(webview, s, flag);
    }

    @Override
    public final void onFormResubmission(WebView webview, Message dontresend, Message resend) {
        // Form resubmission is accepted by sending the resend message, so the user is not asked to
        // confirm it.
        resend.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        ((ProgressBar) activity.findViewById(R.id.browser_layout_pb)).setVisibility(View.INVISIBLE);
        // Ends the pull-to-refresh animation whether or not the load was started by a pull.
        activity.webView.onRefreshComplete();
        activity.loading = false;
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        AppUtils.log("wb", "MySpaceBrowser:" + url);
        super.onPageStarted(webview, url, bitmap);
        ((ProgressBar) activity.findViewById(R.id.browser_layout_pb)).setVisibility(View.VISIBLE);
        activity.loading = true;
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        // The error page is loaded through loadUrlWithHeaders, so it carries the request headers,
        // and the dialog is shown after that load has started.
        activity.loadUrlWithHeaders("file:///android_asset/pages/error_page.html");
        activity.showNetworkErrorDialog();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Returning false for tel: leaves the link to WebView; openLink always returns true, so
        // the app handles every other URL instead of WebView.
        if (url.startsWith("tel:")) {
            return false;
        } else
            return activity.openLink(url);
    }
}
