/*
 * On KEYCODE_BACK it cancels the dialog and returns true to consume the event; other key codes
 * return false so default processing continues.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    private TextDialog dialog = null;

    DialogBackKeyListener(TextDialog pDialog) {
        dialog = pDialog;
    }

    @Override
    public final boolean onKey(final DialogInterface arg0, final int keyCode, final KeyEvent arg2) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            ret = true;
        }
        return ret;
    }

}
