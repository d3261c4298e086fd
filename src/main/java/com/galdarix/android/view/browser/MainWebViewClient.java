package com.galdarix.android.view.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.util.AppUtils;

final class MainWebViewClient extends WebViewClient {
    private MainActivity activity;

    MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Sending resend repeats the submission at once; dontResend is never sent.
        resend.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the pull-to-refresh animation after every finished load, error-page and local-copy
        // loads included.
        activity.webView.onRefreshComplete();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppUtils.log("wb", "Main:" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        String localCopyUrl = "file://" + ApiClient.findFile(activity.tabPath);
        // True when the failure came from the local copy itself, so the code below shows the error
        // page instead of loading that copy again.
        boolean localCopyFailed = localCopyUrl.equals(failingUrl);
        if(failingUrl.indexOf("file://") != -1 && !failingUrl.substring(7, failingUrl.length()).equals("null")){
            String u = failingUrl.substring(7, failingUrl.length());
            failingUrl = AppUtils.getBaseUrl() + u;
            MainActivity.openLink(activity, failingUrl);
        }
        // Shows the error page if the failed URL, after the rewrite above, is the tab's own path or
        // the tab's local file copy failed. Otherwise it loads the file that ApiClient finds for tabPath.
        if(activity.tabPath.equals(failingUrl) || localCopyFailed)
            ((WebView)activity.webView.getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html",
                    RequestHelper.getRequestHeaders());
        else
            ((WebView)activity.webView.getRefreshableView()).loadUrl(localCopyUrl,
                    RequestHelper.getRequestHeaders());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// tel: links return false so the WebView handles them itself.
    	if(url.startsWith("tel:"))
    		return false;
        // openLink's result decides whether the WebView skips loading the url itself.
        return MainActivity.openLink(activity, url);
    }
}
