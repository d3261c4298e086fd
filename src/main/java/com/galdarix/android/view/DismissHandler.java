package com.galdarix.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the browser tab when the delayed touch message arrives.
 */
final class DismissHandler extends Handler{
	private TDGroupActivity activity;
	DismissHandler(TDGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.closeBrowser();
	}		
}
