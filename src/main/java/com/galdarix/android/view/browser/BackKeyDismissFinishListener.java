/*
 * Dialog key listener that, on the back key, cancels the dialog and reports the abort for the
 * activity through UrlActionHandler.onSmsAborted, while other keys fall through to default
 * handling.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissFinishListener implements DialogInterface.OnKeyListener {
    private Activity activity;

    BackKeyDismissFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            UrlActionHandler.onSmsAborted(activity);
            // Returning true consumes the key so the dialog's own back handling does not also run.
            return true;
        } else {
            return false;
        }
    }
}
