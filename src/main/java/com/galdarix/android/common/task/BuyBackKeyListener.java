/*
 * Back key handler for the same payment-failure dialog. A back press logs the same tag as the
 * cancel button, cancels the dialog and may finish the activity.
 */
package com.galdarix.android.common.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class BuyBackKeyListener implements DialogInterface.OnKeyListener {
    private DataLoadTask loader;

    BuyBackKeyListener(DataLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorLogger.INSTANCE.appendLog("[READ-BUYCHAPTER-BACK]", false);
            dialog.cancel();
            if (this.loader.finishActivity) {
                this.loader.activity.finish();
            }
            // Returning true consumes the back key so the dialog does not also run its default
            // back handling; every other key returns false and keeps its default handling.
            return true;
        }
        return false;
    }
}
