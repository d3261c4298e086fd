/*
 * Back key handler for the generic retry dialog from showErrorDialog. It logs [FAILURE-CANCEL],
 * the same tag as the cancel button, cancels the dialog, may finish the activity, and consumes
 * only the back key.
 */
package com.galdarix.android.common.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class FailureBackKeyListener implements DialogInterface.OnKeyListener {
    private DataLoadTask loader;

    FailureBackKeyListener(DataLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorLogger.INSTANCE.appendLog("[FAILURE-CANCEL]", false);
            dialog.cancel();
            if (this.loader.finishActivity) {
                this.loader.activity.finish();
            }
            return true;
        }
        return false;
    }
}
