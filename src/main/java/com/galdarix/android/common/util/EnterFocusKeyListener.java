/*
 * Key listener that moves focus to the given EditText when Enter is pressed. It returns false, so
 * the view still processes the Enter key as usual.
 */
package com.galdarix.android.common.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class EnterFocusKeyListener implements View.OnKeyListener {

	private EditText editText;

	EnterFocusKeyListener(final EditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			editText.requestFocus();
		}
		return false;
	}

}
