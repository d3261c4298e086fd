/*
 * Key listener for the network-error dialog that treats BACK like the home button: it cancels the
 * dialog, then resets the browser to its start page.
 */
package com.galdarix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.view.dialog.TextDialog;

final class BrowserDialogKeyListener implements DialogInterface.OnKeyListener {
    private MySpaceBrowserActivity activity;
    private TextDialog dialog;

    BrowserDialogKeyListener(MySpaceBrowserActivity activity, TextDialog textdialog) {
        this.activity = activity;
        dialog = textdialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            dialog.cancel();
            activity.clearAndGoHome();
        }
        // Returns true only for BACK, which marks that key as consumed; every other key returns
        // false and is handled by the dialog as usual.
        return flag;
    }
}
