/*
 * Cancel button of the clear-cache dialog: it logs the back action and closes the dialog without
 * deleting anything.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class CacheDeleteCancelListener implements View.OnClickListener {
    private TextDialog dialog;

    CacheDeleteCancelListener(TextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[LONGPRESS-CLEANCACHE-BACK]", false);
        this.dialog.cancel();
    }
}
