/*
 * Checkbox listener that switches the given password field between showing its text as typed and
 * masking it, logging each change.
 */
package com.galdarix.android.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdShowKeyListener implements CompoundButton.OnCheckedChangeListener {

	private EditText passwordField;

	ChangeIdShowKeyListener(final EditText passwordField) {
		this.passwordField = passwordField;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
		// Checked installs HideReturnsTransformationMethod, so characters appear as typed;
		// unchecked puts PasswordTransformationMethod masking back.
		if (checked) {
			ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-SHOWKEY=ON]", false);
			passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-SHOWKEY=OFF]", false);
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Requests a redraw so the new transformation shows on screen.
		passwordField.postInvalidate();
	}

}
