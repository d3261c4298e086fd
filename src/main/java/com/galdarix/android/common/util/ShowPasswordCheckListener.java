/*
 * Switches a password field between plain and masked text as its check box changes, logging each
 * new state.
 */
package com.galdarix.android.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galdarix.android.common.log.ErrorLogger;

final class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    private EditText passwordField;

    ShowPasswordCheckListener(EditText editText) {
        this.passwordField = editText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ErrorLogger.INSTANCE.appendLog("[T3-L-SHOWKEY=ON]", false);
            // HideReturnsTransformationMethod shows the characters as typed. The else branch
            // restores masking with PasswordTransformationMethod.
            this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ErrorLogger.INSTANCE.appendLog("[T3-L-SHOWKEY=OFF]", false);
            this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // postInvalidate requests a redraw so the new transformation appears, and it may be called
        // off the UI thread.
        this.passwordField.postInvalidate();
    }
}
