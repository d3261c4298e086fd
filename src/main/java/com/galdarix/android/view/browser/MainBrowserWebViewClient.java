/*
 * WebView client for the main browser. It counts history updates and sends link loads through the
 * browser's openLink. It shows or hides the progress bar and keeps the loading flag in step with
 * it. It resends forms without asking, and on a load error it swaps in a bundled error page and
 * shows a dialog.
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

final class MainBrowserWebViewClient extends WebViewClient {

	private MainBrowserActivity browser;

	MainBrowserWebViewClient(MainBrowserActivity browser) {
		super();
		this.browser = browser;
	}
	
	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		// historyDepth goes up once for every visited-history update, reloads included.
		browser.historyDepth++;
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For tel: links false is returned and the WebView handles them itself. For any other link
		// openLink decides, and true means the browser took the link, so the WebView does not load
		// it.
		return !url.startsWith("tel:") && browser.openLink(url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		AppUtils.log("wb", "MainBrowser:" + url);
		super.onPageStarted(view, url, favicon);
		((ProgressBar) browser.findViewById(R.id.browser_layout_pb)).setVisibility(View.VISIBLE);
		// BrowserToolbarListener checks this flag and skips refresh while it stays true until
		// onPageFinished.
		browser.loading = true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		((ProgressBar) browser.findViewById(R.id.browser_layout_pb)).setVisibility(View.INVISIBLE);
		// This ends the pull-to-refresh state, whether the load came from a pull or from a link.
		browser.webView.onRefreshComplete();
		browser.loading = false;
	}

	@Override
	public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Sending the resend message reposts the form data without asking the user.
		resend.sendToTarget();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The bundled asset page replaces the failed content before the network error dialog
		// appears.
		browser.loadUrlWithHeaders("file:///android_asset/pages/error_page.html");
		browser.showNetworkErrorDialog();
	}
	
}
