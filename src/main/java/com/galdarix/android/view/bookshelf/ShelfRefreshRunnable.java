/*
 * Refreshes the shelf's current display and switches between the book container and the
 * empty-state image.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.common.log.DownloadManager;

final class ShelfRefreshRunnable implements Runnable {
    private BookHistoryView shelf;

    ShelfRefreshRunnable(BookHistoryView host) {
        this.shelf = host;
    }

    @Override
    public final void run() {
        this.shelf.currentAdapter.clear();
        // An empty shelf shows the no-data image (0 is VISIBLE), moves focus to it and hides the
        // container (8 is GONE). Sort mode 1 also exits edit mode, since nothing is left to edit.
        if (this.shelf.books.size() == 0) {
            if (1 == this.shelf.getSortMode()) {
                BookShelfTabActivity.instance.exitEditMode();
            }
            this.shelf.noDataImage.setVisibility(0);
            this.shelf.noDataImage.setFocusableInTouchMode(true);
            this.shelf.noDataImage.setFocusable(true);
            this.shelf.noDataImage.requestFocus();
            this.shelf.container.setVisibility(8);
        } else {
            this.shelf.noDataImage.setVisibility(8);
            this.shelf.container.setVisibility(0);
        }
        // The refresh callback is registered with the download manager again on every run.
        DownloadManager.getInstance().setCallback(this.shelf.refreshCallback);
    }
}
