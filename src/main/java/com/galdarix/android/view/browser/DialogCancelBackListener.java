/*
 * Click listener for a dialog button: it cancels the dialog first, then calls clearAndGoHome on
 * the browser.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelBackListener implements View.OnClickListener {
	
	private TextDialog dialog;
	private MainBrowserActivity browser;

	DialogCancelBackListener(MainBrowserActivity browser, TextDialog dialog) {
		this.browser = browser;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		browser.clearAndGoHome();
	}
	
}
