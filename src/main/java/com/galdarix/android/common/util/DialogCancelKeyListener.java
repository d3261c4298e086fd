/*
 * Lets the back key cancel the TextDialog passed at construction, while every other key passes
 * through untouched.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelKeyListener implements DialogInterface.OnKeyListener {
    private TextDialog dialog;

    DialogCancelKeyListener(TextDialog textDialog) {
        this.dialog = textDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
        // Only back is consumed. Returning true stops default handling after the cancel.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // This cancels the stored TextDialog, not the dialog2 argument that raised the key event.
        this.dialog.cancel();
        return true;
    }
}
