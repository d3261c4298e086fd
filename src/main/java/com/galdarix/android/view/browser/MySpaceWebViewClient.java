/*
 * Web view client for the space screen. It shows the progress bar while a page loads, ends the
 * pull-to-refresh animation when the page finishes, and sends link clicks through
 * MySpaceActivity.openLink, dialing tel: links directly. On a load error, a failing file URL is
 * opened online, and the web view then falls back to the space page's local copy or to the bundled
 * error page.
 */
package com.galdarix.android.view.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.util.AppUtils;

final class MySpaceWebViewClient extends WebViewClient {
    private MySpaceActivity activity;

    MySpaceWebViewClient(MySpaceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFormResubmission(WebView webview, Message dontResend, Message resend) {
        // Form resubmission is accepted without asking, by sending the resend message.
        resend.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.mytadu_layout_pb);
        progress.setVisibility(View.INVISIBLE);
        // Ends the pull-to-refresh animation whether or not the load was started by a pull.
        activity.webView.onRefreshComplete();
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        AppUtils.log("wb", "MySpace:" + url);
        super.onPageStarted(webview, url, favicon);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.mytadu_layout_pb);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        // The local copy's URL is built from the file that ApiClient.findFile returns for
        // spacePath; localCopyFailed is worked out before failingUrl is rewritten below.
        String localCopyUrl = "file://" + ApiClient.findFile(activity.spacePath);
        boolean localCopyFailed = localCopyUrl.equals(failingUrl);
        if (failingUrl.indexOf("file://") != -1 && !failingUrl.substring(7, failingUrl.length()).equals("null")) {
            String fileUrl = failingUrl.substring(7, failingUrl.length());
            failingUrl = AppUtils.getBaseUrl() + fileUrl;
            MySpaceActivity.openLink(activity, failingUrl);
        }

        // A failure on the space page itself or on its local file copy shows the bundled error page;
        // any other failure loads the space page's local file copy.
        if (activity.spacePath.equals(failingUrl) || localCopyFailed) {
            ((WebView) activity.webView.getRefreshableView())
                    .loadUrl("file:///android_asset/pages/error_page.html", RequestHelper.getRequestHeaders());
        } else
            ((WebView) activity.webView.getRefreshableView())
                    .loadUrl(localCopyUrl, RequestHelper.getRequestHeaders());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (url.startsWith("tel:")) {
            // The part after the 4-character tel: prefix is passed to dialNumber, so tel:123 dials
            // 123; returning true stops WebView from loading it.
            AppUtils.dialNumber(activity, url.substring(4));
            return true;
        } else
            return MySpaceActivity.openLink(activity, url);
    }
}
