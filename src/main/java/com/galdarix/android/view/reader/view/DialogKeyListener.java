/*
 * Key listener for a reader dialog. While auto flip is on, releasing Back cancels the dialog,
 * leaves the reader and reports the key as consumed.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private ReadMenuController menu;
	private TextDialog dialog;

	DialogKeyListener(ReadMenuController readMenuController, TextDialog textDialog) {
		this.menu = readMenuController;
		this.dialog = textDialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		boolean isBack = false;
		// Only the release is handled, so this fires once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && menu.autoFlip) {
			dialog.cancel();
			menu.activity.exitReader();
			isBack = true;
		}
		// False is returned for every other key, or when auto flip is off, so the dialog handles
		// those keys as usual.
		return isBack;
	}
}
