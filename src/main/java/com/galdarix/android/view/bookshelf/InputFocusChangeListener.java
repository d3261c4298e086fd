/*
 * Logs when the folder-name input gains focus. Mode 1 writes the create-input entry and any other
 * mode writes the rename-input one; losing focus logs nothing.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class InputFocusChangeListener implements View.OnFocusChangeListener {

	private int mode;

	InputFocusChangeListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final void onFocusChange(View editText, boolean hasFocus) {
		if (hasFocus) {
			if (mode == 1) {

				ErrorLogger.INSTANCE.appendLog("[T2-H2-ADDCLASS-INPUT]", false);
			} else {

				ErrorLogger.INSTANCE
						.appendLog("[T2-H2-RENAME-INPUT]", false);
			}
		}
	}

}
