/*
 * Returns false for every key, so the panel's dialog handles each key event with its own default
 * behaviour.
 */
package com.galdarix.android.view.readbook.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NoOpKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        return false;
    }

}
