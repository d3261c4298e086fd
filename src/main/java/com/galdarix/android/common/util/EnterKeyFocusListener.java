package com.galdarix.android.common.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class EnterKeyFocusListener implements View.OnKeyListener {
    private EditText input;

    EnterKeyFocusListener(EditText editText) {
        this.input = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false in both branches lets the key event propagate as usual.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        this.input.requestFocus();
        return false;
    }
}
