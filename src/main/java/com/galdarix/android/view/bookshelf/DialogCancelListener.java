/*
 * Logs a delete-back event and cancels the given dialog. BookHistoryView uses it for the cancel
 * button of its delete-book dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelListener implements View.OnClickListener {
    private TextDialog dialog;

    DialogCancelListener(TextDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View arg0) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-DELETE-BACK]", false);
        this.dialog.cancel();
    }
}
