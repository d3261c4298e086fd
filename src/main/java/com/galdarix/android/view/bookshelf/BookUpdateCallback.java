/*
 * Receives the count of updated books. Only when built with showToast true does it mark the
 * new-chapter icon, show a toast with the count and refresh the current page; otherwise the result
 * is ignored.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;

final class BookUpdateCallback implements ResultCallback {
    private BookShelfTabActivity activity;
    private boolean showToast;

    BookUpdateCallback(BookShelfTabActivity activity, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
    }

    @Override
    public final void onLoaded(Object result) {
        if (this.showToast) {
            TDGroupActivity.getInstance().showNewChapterIcon();
            // The result must be an Integer; the message says that many books have updates and
            // invites the user to look.
            AppUtils.showToast("有" + ((Integer) result) + "本书更新啦，快看看吧！", false);
            this.activity.refreshCurrentPage();
        }
    }
}
