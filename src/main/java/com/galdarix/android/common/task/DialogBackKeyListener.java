/*
 * Back key handler for the storage-error dialog: it cancels the dialog, finishes the activity when
 * finishActivity is set, and consumes only the back key.
 */
package com.galdarix.android.common.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    private DataLoadTask loader;

    DialogBackKeyListener(DataLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            if (this.loader.finishActivity) {
                this.loader.activity.finish();
            }
            return true;
        }
        return false;
    }
}
