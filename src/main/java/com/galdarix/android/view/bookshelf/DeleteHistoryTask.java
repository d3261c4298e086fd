/*
 * Deletes one history record in the background through the owner's deleteHistoryRecord, using the
 * book id held by the confirming listener. It then shows a success or failure toast, and on
 * success reloads the shelf.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;

final class DeleteHistoryTask extends AsyncLoadTask {
    private DeleteConfirmListener listener;

    DeleteHistoryTask(DeleteConfirmListener listener2, Activity activity) {
        super(activity);
        this.listener = listener2;
    }

    /**
     * Any exception from the delete is printed and reported as false, so onResult shows the
     * failure toast and skips the refresh.
     */
    private Boolean deleteHistoryInBackground() {
        try {
            this.listener.owner.deleteHistoryRecord(this.listener.bookId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onResult(Object result) {
        if ((Boolean) result) {
            AppUtils.showToast(this.listener.owner.activity.getString(R.string.book_history_delete_success), false);
            this.listener.owner.refresh();
            return;
        }
        AppUtils.showToast(this.listener.owner.activity.getString(R.string.book_history_delete_failed), false);
    }

    @Override
    public final Object runInBackground() {
        return deleteHistoryInBackground();
    }
}
