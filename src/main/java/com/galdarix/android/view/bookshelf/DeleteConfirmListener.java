/*
 * Confirms deleting one history record: it logs the choice, closes the dialog and starts
 * DeleteHistoryTask.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class DeleteConfirmListener implements View.OnClickListener {
    /**
     * Package-private because DeleteHistoryTask reads bookId and owner back from this listener.
     */
    final String bookId;
    private TextDialog dialog;
    final BookHistoryView owner;

    DeleteConfirmListener(BookHistoryView view, TextDialog dialog2, String itemId) {
        this.owner = view;
        this.dialog = dialog2;
        this.bookId = itemId;
    }

    @Override
    public final void onClick(View arg0) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-DELETE-DONE]", false);
        this.dialog.cancel();
        new DeleteHistoryTask(this, this.owner.activity).start();
    }
}
