/*
 * Confirm button of the clear-cache dialog: it logs, closes the dialog, and starts a
 * CacheDeleteTask that shows a deleting message.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class CacheDeleteConfirmListener implements View.OnClickListener {
    final Activity activity;
    /**
     * Holds the formatted size text passed by BookCacheHelper, not a path. CacheDeleteTask
     * compares it with "0 KB" to decide whether to delete.
     */
    final String cachePath;
    private TextDialog dialog;

    CacheDeleteConfirmListener(TextDialog dialog, Activity activity, String cachePath) {
        this.dialog = dialog;
        this.activity = activity;
        this.cachePath = cachePath;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[LONGPRESS-CLEANCACHE-DONE]", false);
        this.dialog.cancel();
        new CacheDeleteTask(this, this.activity, this.activity.getString(R.string.book_favorites_deleting)).start();
    }
}
