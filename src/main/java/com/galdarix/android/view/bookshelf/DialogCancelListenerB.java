/*
 * Logs the same delete-back event and cancels the given dialog. BookHistoryView uses it for the
 * cancel button of its delete-history dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelListenerB implements View.OnClickListener {
    private TextDialog dialog;

    DialogCancelListenerB(TextDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View arg0) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-DELETE-BACK]", false);
        this.dialog.cancel();
    }
}
