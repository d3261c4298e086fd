/*
 * Back key handler for the no-network dialog. It cancels the dialog, finishes the activity when
 * finishActivity is set and consumes the key, without opening settings or retrying.
 */
package com.galdarix.android.common.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NetworkBackKeyListener implements DialogInterface.OnKeyListener {
    private DataLoadTask loader;

    NetworkBackKeyListener(DataLoadTask loader) {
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
