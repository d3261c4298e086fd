/*
 * Click listener that cancels the dialog and then opens the device network settings from the
 * browser activity.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class MainBrowserNetworkSettingsListener implements View.OnClickListener {
	
	private TextDialog dialog;
	private MainBrowserActivity browser;

	MainBrowserNetworkSettingsListener(MainBrowserActivity browser, TextDialog dialog) {
		this.browser = browser;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.cancel();
		AppUtils.openNetworkSettings(browser);
	}

}
