/*
 * When the key code is Back, the dialog is cancelled and true is returned so nothing else handles
 * the key; all other codes return false.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogKeyCancelListener implements DialogInterface.OnKeyListener {

    private TextDialog dialog = null;

    DialogKeyCancelListener(TextDialog pDialog) {
        dialog = pDialog;
    }

    @Override
    public final boolean onKey(final DialogInterface arg0, final int arg1, final KeyEvent arg2) {
        boolean ret = false;
        if (arg1 == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            ret = true;
        }
        return ret;
    }

}
