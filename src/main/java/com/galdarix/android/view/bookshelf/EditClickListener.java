/*
 * Edit and done toggle for the bookshelf tabs. When the page is already in mode 1, a click leaves
 * edit mode. Otherwise it enters edit mode only if the current tab has something to edit, and
 * shows a no-book toast when it has nothing. Tab 1 counts favorites and folders; any other tab
 * counts history entries.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

import java.util.List;

final class EditClickListener implements View.OnClickListener {
    private BookShelfTabActivity activity;

    EditClickListener(BookShelfTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 1 is treated as edit mode: both tabs exit it and differ only in the logged tag.
        if (1 == this.activity.getCurrentPageMode()) {
            if (this.activity.currentTab == 1) {
                ErrorLogger.INSTANCE.appendLog("[T2-H2-E-DONE]", false);
                this.activity.exitEditMode();
                return;
            }
            ErrorLogger.INSTANCE.appendLog("[T2-H1-E-DONE]", false);
            this.activity.exitEditMode();
            return;
        } else if (this.activity.currentTab == 1) {
            int favCount;
            int folderCount;
            List favList = new FavoriteDao().getAll();
            // A null list from the DAO counts as zero entries, so a missing list behaves like an
            // empty one.
            if (favList != null) {
                favCount = favList.size();
            } else {
                favCount = 0;
            }
            List folderList = new FolderDao().loadFolders();
            if (folderList != null) {
                folderCount = folderList.size();
            } else {
                folderCount = 0;
            }
            // Edit mode needs at least one favorite or one folder; for example 0 favorites and 2
            // folders still enters it.
            if (favCount == 0 && folderCount == 0) {
                AppUtils.showToast(R.string.book_shelf_no_book, true);
                return;
            } else {
                ErrorLogger.INSTANCE.appendLog("[T2-H2-EDIT]", false);
                BookShelfTabActivity.enterEditMode(this.activity);
            }
        } else {
            int size;
            List historyList = new HistoryDao().getHistoryList();
            if (historyList != null) {
                size = historyList.size();
            } else {
                size = 0;
            }
            // The history tab needs at least one entry before edit mode opens.
            if (size == 0) {
                AppUtils.showToast(R.string.book_shelf_no_book, true);
                return;
            } else {
                ErrorLogger.INSTANCE.appendLog("[T2-H1-EDIT]", false);
                BookShelfTabActivity.enterEditMode(this.activity);
                return;
            }
        }
    }
}
