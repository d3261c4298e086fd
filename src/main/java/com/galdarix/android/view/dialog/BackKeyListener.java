package com.galdarix.android.view.dialog;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that cancels the dialog when Back is released.
 */
final class BackKeyListener implements View.OnKeyListener {

	private ListDialog dialog;

	BackKeyListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	// 取消
	public final boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

			dialog.cancel();

		}

		// Consumes only the Back key, so the list still handles other keys itself, including arrows
		// and Enter.
		return keyCode == KeyEvent.KEYCODE_BACK;

	}
}
