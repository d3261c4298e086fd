/*
 * Toolbar listener for the browser: cancel does nothing, and refresh logs the channel and the
 * current link and then reloads.
 */
package com.galdarix.android.view.browser;

import android.webkit.WebView;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.browser.customControls.ControlsListener;

final class BrowserToolbarListener implements ControlsListener {

	private MainBrowserActivity browser;

	BrowserToolbarListener(MainBrowserActivity browser) {
		this.browser = browser;
	}
	
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onRefresh() {
		// While a page is loading, refresh is ignored. The loading flag is set in onPageStarted
		// and cleared in onPageFinished, so a refresh cannot restart a load that is already
		// running.
		if (!browser.loading) {
			ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "-REFRESH]", false);
			// The WebView sits inside the refreshable wrapper, so its URL is read through
			// getRefreshableView.
			ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + ":Link=" + ((WebView) browser.webView.getRefreshableView()).getUrl() + "]", false);
			browser.reload();
		}
	}

}
