/*
 * Clears all reading history in the background: history and bookmark rows, cached chapters, the
 * books folders on both storage roots, and every pending cache entry. A toast then reports success
 * or failure, and the owner reloads its list only on success.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;
import com.galdarix.android.common.util.FileUtils;

import java.util.Map;

final class DeleteAllHistoryTask extends AsyncLoadTask {
    private BookHistoryView owner;

    DeleteAllHistoryTask(BookHistoryView view, Activity activity, String loadingMsg) {
        super(activity, loadingMsg);
        this.owner = view;
    }

    /**
     * Runs its steps in order and stops at the first exception, which is printed and returned as
     * false. Steps already done are not undone, so a failure can leave rows gone while files
     * remain. The folder path uses AppPaths.booksDir when the SD card is mounted, and the fixed
     * /haier/books/ segment otherwise.
     */
    private static Boolean deleteAllInBackground() {
        try {
            new HistoryDao().deleteAllBooks();
            new BookmarkDao().deleteAll();
            new ChapterCache().clearChapters();
            if (AppUtils.isSdCardMounted()) {
                FileUtils.deleteRecursively(AppPaths.externalStoragePath + AppPaths.booksDir);
                FileUtils.deleteRecursively(AppPaths.dataDir + AppPaths.booksDir);
            } else {
                FileUtils.deleteRecursively(AppPaths.externalStoragePath + "/haier/books/");
                FileUtils.deleteRecursively(AppPaths.dataDir + "/haier/books/");
            }
            Map map = ApplicationData.getCache().pending;
            if (map != null && map.size() > 0) {
                map.clear();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onResult(Object result) {
        // Expects the Boolean from runInBackground. Only true refreshes the owner; false just
        // shows the failure toast.
        if ((Boolean) result) {
            AppUtils.showToast(this.owner.activity.getString(R.string.book_history_delete_all_success), false);
            this.owner.refresh();
            return;
        }
        AppUtils.showToast(this.owner.activity.getString(R.string.book_history_delete_all_failed), false);
    }

    @Override
    public final Object runInBackground() {
        return deleteAllInBackground();
    }
}
