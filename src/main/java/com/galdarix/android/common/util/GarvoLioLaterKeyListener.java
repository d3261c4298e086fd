/*
 * Treats the back key on the dialog as the "later" choice. It logs the same entry as the later
 * buttons and cancels the dialog.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class GarvoLioLaterKeyListener implements DialogInterface.OnKeyListener {
    private TextDialog dialog;

    GarvoLioLaterKeyListener(TextDialog textDialog) {
        this.dialog = textDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-LATER]", false);
        this.dialog.cancel();
        // Returning true consumes the back press, so no default handling follows. Every other key
        // returns false above.
        return true;
    }
}
