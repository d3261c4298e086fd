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
        // Key code 66 is KEYCODE_ENTER. Returning false in both branches lets the key event
        // propagate as usual.
        if (keyCode != 66) {
            return false;
        }
        this.input.requestFocus();
        return false;
    }
}
