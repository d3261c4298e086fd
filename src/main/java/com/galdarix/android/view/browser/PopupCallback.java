/*
 * Popup result handler for the browser. A non-null URL that does not end in close_popBrower is
 * opened, a null result reloads the page, and null is always returned.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.model.Transformer;

final class PopupCallback implements Transformer {

	private MainBrowserActivity browser;

	PopupCallback(MainBrowserActivity browser) {
		this.browser = browser;
	}
	
	@Override
	public final Object transform(Object obj) {
		if (obj != null) {
			String url = String.valueOf(obj);
			// A result that ends in close_popBrower leads to no action here.
			if (!url.endsWith("close_popBrower")) {
				browser.openLink(url);
			}
		} else {
			browser.reload();
		}
		return null;
	}

}
