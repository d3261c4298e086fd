/*
 * Runnable that reloads the WebView held inside the browser's refreshable wrapper.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebView;

final class ReloadRunnable implements Runnable {

	private MainBrowserActivity browser;

	ReloadRunnable(MainBrowserActivity browser) {
		this.browser = browser;
	}
	
	@Override
	public final void run() {
		((WebView) browser.webView.getRefreshableView()).reload();
	}

}
