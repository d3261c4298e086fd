/*
 * Sync button on the history view: it logs the H1 sync tag and opens the shared cloud shelf dialog
 * on the shelf's activity.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class SyncClickListener implements View.OnClickListener {
    private BookHistoryView shelf;

    SyncClickListener(BookHistoryView host) {
        this.shelf = host;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-SYNC]", false);
        BookCacheHelper.showCloudShelfDialog(this.shelf.activity);
    }
}
