/*
 * Key listener for a text dialog: pressing Back cancels that dialog and then calls clearAndGoHome
 * on the browser.
 */
package com.galdarix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	private TextDialog dialog;
	private MainBrowserActivity browser;

	BackKeyListener(MainBrowserActivity browser, TextDialog dialog) {
		this.browser = browser;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean interceped = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// this.dialog is the stored TextDialog, not the DialogInterface parameter that has the
			// same name.
			this.dialog.cancel();
			browser.clearAndGoHome();
			interceped = true;
		}
		// True is returned only for Back, so that key is consumed and every other key keeps the
		// dialog's default handling.
		return interceped;
	}

}
