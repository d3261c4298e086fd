package com.galdarix.android.view.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Chrome client that shows each page title in the given TextView and shortens long titles.
 */
final class TitleChromeClient extends WebChromeClient {
	
	private TextView titleView;

	TitleChromeClient(TextView titleView) {
		super();
		this.titleView = titleView;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		if (title != null) {
			if (title.length() > 0) {
				// A title longer than 10 characters keeps its first 9 characters plus "...", so a
				// 15-character title becomes 12 characters. Null, empty and short titles are set
				// unchanged.
				if (title.length() > 10) {
					title = title.substring(0, 9) + "...";
				}
			}
		}
		titleView.setText(title);
		// The superclass gets the shortened title, not the original one.
		super.onReceivedTitle(view, title);
	}

}
