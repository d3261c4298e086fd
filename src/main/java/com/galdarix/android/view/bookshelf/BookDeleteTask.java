/*
 * Deletes one shelf book through the shelf and reports the outcome with a toast. runInBackground
 * returns the Boolean that onResult casts back.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;

final class BookDeleteTask extends AsyncLoadTask {
    private BookDeleteConfirmListener confirmListener;

    BookDeleteTask(BookDeleteConfirmListener listener, Activity activity) {
        super(activity);
        this.confirmListener = listener;
    }

    /**
     * Any exception from the shelf's delete is printed and turned into false, so the caller gets
     * the failure toast instead of a thrown error.
     */
    private Boolean deleteBook() {
        try {
            this.confirmListener.shelf.deleteBook(this.confirmListener.position);
            return Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    @Override
    public final void onResult(Object result) {
        // Only success refreshes the shelf; on failure the list is left as it was and only the
        // failure toast shows.
        if (((Boolean) result).booleanValue()) {
            AppUtils.showToast(this.confirmListener.shelf.activity.getString(R.string.book_history_delete_success), false);
            this.confirmListener.shelf.refresh();
            return;
        }
        AppUtils.showToast(this.confirmListener.shelf.activity.getString(R.string.book_history_delete_failed), false);
    }

    @Override
    public final Object runInBackground() {
        return deleteBook();
    }
}
