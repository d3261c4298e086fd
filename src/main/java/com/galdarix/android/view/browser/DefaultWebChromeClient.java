/*
 * Chrome client whose progress and title callbacks only pass through to the platform defaults and
 * add no behaviour.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DefaultWebChromeClient extends WebChromeClient {
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
	
}
