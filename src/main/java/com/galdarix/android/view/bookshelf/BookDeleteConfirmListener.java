/*
 * Confirm button of the delete-book dialog: it logs, closes the dialog, and starts a
 * BookDeleteTask that removes the book at the stored list position.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class BookDeleteConfirmListener implements View.OnClickListener {
    /**
     * Package-visible so BookDeleteTask can call back into the shelf and read the position.
     */
    final BookHistoryView shelf;
    private TextDialog dialog;
    final int position;

    BookDeleteConfirmListener(BookHistoryView host, TextDialog dialog, int position) {
        this.shelf = host;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-DELETE-DONE]", false);
        this.dialog.cancel();
        new BookDeleteTask(this, this.shelf.activity).start();
    }
}
