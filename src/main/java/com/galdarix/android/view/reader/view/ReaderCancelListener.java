/*
 * Cancel listener for a reader dialog. Cancelling leaves the reader only when the menu's auto flip
 * is on; otherwise it does nothing.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;

final class ReaderCancelListener implements DialogInterface.OnCancelListener {
	private ReadMenuController menu;

	ReaderCancelListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		if (menu.autoFlip) {
			menu.activity.exitReader();
		}
	}
}
