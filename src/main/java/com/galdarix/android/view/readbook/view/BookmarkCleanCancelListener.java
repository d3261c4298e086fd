/*
 * Closes the clean-bookmarks confirmation dialog when its cancel button is tapped, after writing a
 * log tag; no bookmarks are touched.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

/**
 * Cancel button click listener in clean dialog.
 */
final class BookmarkCleanCancelListener implements View.OnClickListener {
    /**
     * Dialog this listener closes, set once in the constructor.
     */
    private TextDialog dialog;

    BookmarkCleanCancelListener(final TextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-V-BOOKMARKS-EDIT-CLEAN-CANCEL]", false);
        dialog.cancel();
    }
}
