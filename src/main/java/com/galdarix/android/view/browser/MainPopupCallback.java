/*
 * Transformer for popup results. A non-null URL that does not end in close_popBrower is loaded as
 * a local page, a null result refreshes the tab, and the return value is always null.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.model.Transformer;

final class MainPopupCallback implements Transformer {

	private MainActivity activity;

	MainPopupCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final Object transform(Object obj) {
		if (obj != null) {
			String url = String.valueOf(obj);
			if (!url.endsWith("close_popBrower")) {
				activity.loadLocalPage(url);
			}
		} else {
			activity.refreshTab();
		}
		return null;
	}
	
}
