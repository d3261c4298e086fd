/*
 * Checkbox listener for the change-password form that switches three fields between plain and
 * masked display together, logging each switch.
 */
package com.galdarix.android.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galdarix.android.common.log.ErrorLogger;

final class KeyShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

	private EditText idField;

	private EditText keyField;

	private EditText newKeyField;

	KeyShowPasswordListener(final EditText idField, final EditText keyField, final EditText newKeyField) {
		this.idField = idField;
		this.keyField = keyField;
		this.newKeyField = newKeyField;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
		// Checked applies HideReturnsTransformationMethod to all three fields so their text shows
		// as typed; unchecked puts PasswordTransformationMethod back on each one.
		if (checked) {
			ErrorLogger.INSTANCE.appendLog("[T3-K-SHOWKEY=ON]", false);
			idField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			keyField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newKeyField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			ErrorLogger.INSTANCE.appendLog("[T3-K-SHOWKEY=OFF]", false);
			idField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			keyField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newKeyField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		keyField.postInvalidate();
		newKeyField.postInvalidate();
	}

}
