/*
 * Handler that, on any message, makes the browser activity handle its current intent again; the
 * message content is ignored.
 */
package com.galdarix.android.view.browser;

import android.os.Handler;
import android.os.Message;

final class BrowserHandler extends Handler {
	
	private MainBrowserActivity activity;

	BrowserHandler(MainBrowserActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		activity.handleIntent(activity.getIntent());
	}

}
