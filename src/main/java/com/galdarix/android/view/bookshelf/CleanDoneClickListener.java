/*
 * Confirm button of the delete-all dialog. After logging by tab, it closes the dialog and leaves
 * edit mode. It then cancels downloads and deletes everything in the current tab.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class CleanDoneClickListener implements View.OnClickListener {
    private BookShelfTabActivity activity;
    private TextDialog dialog;

    CleanDoneClickListener(BookShelfTabActivity activity, TextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.currentTab == 1) {
            ErrorLogger.INSTANCE.appendLog("[T2-H2-E-CLEAN-DONE]", false);
        } else {
            ErrorLogger.INSTANCE.appendLog("[T2-H1-E-CLEAN-DONE]", false);
        }
        this.dialog.cancel();
        this.activity.exitEditMode();
        // Every download is cancelled, not only those of the current tab, and this happens before
        // the deletion starts.
        DownloadManager.getInstance().cancelAll();
        this.activity.deleteAllCurrent();
    }
}
