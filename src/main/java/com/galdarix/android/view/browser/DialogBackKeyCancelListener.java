/*
 * Cancels the stored TextDialog when the back key arrives and consumes the key; the dlg argument
 * is not used, so the stored dialog is the one closed.
 */
package com.galdarix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogBackKeyCancelListener implements DialogInterface.OnKeyListener {
    private TextDialog dialog;

    DialogBackKeyCancelListener(TextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        } else {
            // Other keys are left for the dialog's default handling.
            return false;
        }
    }
}
