package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

/**
 * Dialog button that closes the dialog and starts the login flow.
 */
final class DialogCancelLoginListener implements View.OnClickListener {
	
	private TextDialog dialog;
	private MainBrowserActivity browser;

	DialogCancelLoginListener(MainBrowserActivity browser, TextDialog dialog) {
		this.browser = browser;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.cancel();
		AppUtils.openNetworkSettings(browser);
	}

}
