/*
 * Drives the pop browser's WebView. Page starts and finishes show and hide the progress bar and
 * keep PopBrowser.loading in step, which PopBrowserControlsListener checks before a refresh. A
 * page start on the login host on the default port is stopped and its code query parameter is
 * exchanged for a token, which is stored on the account before the browser closes. Load errors
 * show the bundled error page and the network-error prompt. Clicked links other than tel: and sms:
 * go first to UrlActionHandler with a PopBrowserResultCallback and are loaded in place only when
 * it declines.
 */
package com.galdarix.android.view.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.reader.view.ReadMenuController;

final class PopBrowserWebViewClient extends WebViewClient {
    /**
     * Package-visible so PopBrowserResultCallback can reach the PopBrowser through this client.
     */
    final PopBrowser popBrowser;

    PopBrowserWebViewClient(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Every history update adds to historyDepth, including reloads, so the count is not an exact
        // page depth.
        popBrowser.historyDepth ++;
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Resubmits form data without prompting; dontResend is never sent.
        resend.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The progress bar is looked up in popView on every callback rather than kept in a field.
        ProgressBar pbLoad = (ProgressBar) popBrowser.popView.findViewById(R.id.pop_browser_layout_pb);
        pbLoad.setVisibility(View.INVISIBLE);
        popBrowser.webView.onRefreshComplete();
        // Clearing the flag lets PopBrowserControlsListener accept refreshes again.
        popBrowser.loading = false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppUtils.log("wb", "PopBrowser:" + url);

        super.onPageStarted(view, url, favicon);
        ProgressBar pbLoad = (ProgressBar) popBrowser.popView.findViewById(R.id.pop_browser_layout_pb);
        pbLoad.setVisibility(View.VISIBLE);
        // Set before the login check, so it is also true for a redirect that is stopped below.
        popBrowser.loading = true;

        Uri tmpuri = Uri.parse(url);
        // Stopping the load keeps the redirect page from being shown while its code is used here.
        if (isLoginRedirect(tmpuri)) {
            view.cancelLongPress();
            view.stopLoading();

            // Null when the URL has no code parameter; then no token request is made, the token
            // stays empty and the toast is shown.
            String loginCode = tmpuri.getQueryParameter("code");

            String token = "";
            if (loginCode != null) {
                try {
                    // The request runs inside onPageStarted, so this callback waits for
                    // convertText to return; any exception is printed and leaves the token empty.
                    ApiClient client = new ApiClient();
                    String tokenurl = AppPaths.weiboTokenUrl + loginCode;
                    token = client.convertText(tokenurl, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A non-empty token without the access_token prefix matches neither branch, so nothing
            // is shown and the browser stays open.
            if (token == null || token.length() == 0) {
                AppUtils.showToast("网络异常", true);
            } else if (token.startsWith("{\"access_token\":")) {
                // Cuts out the value of the first key, dropping the quotes. For
                // {"access_token":"abc","x":1} the result is abc, taken between the first ':' and
                // the first ',', or the last '}' when there is no ','.
                int tokenEnd = token.indexOf(",");
                if (tokenEnd < 0) {
                    tokenEnd = token.lastIndexOf("}");
                }
                // The +2 and -1 skip the quotes, so this only gives the bare value when it is a
                // quoted string right after the colon with no space.
                AppPaths.shareText = token.substring(token.indexOf(":") + 2, tokenEnd - 1);
                // The account is re-read from AccountManager, the token is stored in its location
                // field, and the account is saved before the UI is updated.
                popBrowser.account = AccountManager.INSTANCE.getAccount();
                popBrowser.account.setLocation(AppPaths.shareText);
                AccountManager.saveUser(popBrowser.account);
                // Sets the static bind button in the reader menu to its bound label, shows the
                // bind-success toast, and closes the browser.
                ReadMenuController.bindWeiboButton.setText(R.string.dialog_share_login_weibo);
                AppUtils.showToast(R.string.dialog_share_login_sina_bind_successful, true);
                popBrowser.closeAndFinish();
            }
        }
    }

    private static boolean isLoginRedirect(Uri uri) {
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.bookstore.example".equalsIgnoreCase(uri.getHost())
                && uri.getPort() == -1;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes the WebView abort any page whose certificate raises an error.
        handler.cancel();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        ((WebView)popBrowser.webView.getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html", RequestHelper.getRequestHeaders());
        // Every error code gets the same handling: the bundled error page is loaded first, then
        // the network-error prompt is shown.
        popBrowser.showNetworkError();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // Returning false lets the WebView handle tel: links itself.
            return false;
        } else if (url.startsWith("sms:")) {// 短信链接：打开短信界面
            // Opens the messaging app with the text after sms: as the address, e.g. sms:12345
            // gives 12345.
            Intent call_phone = new Intent(Intent.ACTION_VIEW);
            String number = url.replace("sms:", "");
            call_phone.putExtra("address", number);
            call_phone.setType("vnd.android-dir/mms-sms");
            popBrowser.activity.startActivity(call_phone);
            return true;
        }
        // This global flag is read by LoginSuccessBrowserCallback to send results to its
        // Transformer instead of the main browser.
        AppPaths.enabled = true;
        // UrlActionHandler gets the link first; only when it returns false is the link logged and
        // loaded in the pop browser. Returning true keeps the WebView from loading the url on its
        // own.
        if (!UrlActionHandler.handleUrl(popBrowser.activity, url, new PopBrowserResultCallback(this))) {
            ErrorLogger.INSTANCE.appendLog("[POPBROWSER:Link=" + url + "]", false);
            popBrowser.loadPage(url);
        }
        return true;
    }
}
