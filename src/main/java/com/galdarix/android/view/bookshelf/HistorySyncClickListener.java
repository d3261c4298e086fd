/*
 * Sync button on the favorites view: it logs the H2 sync tag and opens the shared cloud shelf
 * dialog on that view's activity.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class HistorySyncClickListener implements View.OnClickListener {
    private BookFavoritesView host;

    HistorySyncClickListener(BookFavoritesView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H2-SYNC]", false);
        BookCacheHelper.showCloudShelfDialog(this.host.activity);
    }
}
