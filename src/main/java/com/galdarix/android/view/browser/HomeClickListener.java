/*
 * Home button listener: it writes one channel log entry tagged HOME and one bare entry, then
 * clears the browser and goes home.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;

final class HomeClickListener implements View.OnClickListener {
	
	private MainBrowserActivity browser;

	HomeClickListener(MainBrowserActivity browser) {
		this.browser = browser;
	}
	
	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "-HOME]", false);
		ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "]", false);
		browser.clearAndGoHome();
	}

}
