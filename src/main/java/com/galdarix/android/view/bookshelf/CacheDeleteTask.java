/*
 * Deletes the book and cache directories recorded in BookCacheHelper's static fields and reports
 * the outcome with one of two toasts.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;
import com.galdarix.android.common.util.FileUtils;

final class CacheDeleteTask extends AsyncLoadTask {
    private CacheDeleteConfirmListener confirmListener;

    CacheDeleteTask(CacheDeleteConfirmListener listener, Activity activity, String message) {
        super(activity, message);
        this.confirmListener = listener;
    }

    @Override
    public final void onResult(Object result) {
        if (((Boolean) result).booleanValue()) {
            AppUtils.showToast(this.confirmListener.activity.getString(R.string.deletefile_book_success), false);
        } else {
            AppUtils.showToast(this.confirmListener.activity.getString(R.string.deletefile_book_null), false);
        }
    }

    @Override
    public final Object runInBackground() {
        boolean mResult;
        // When the size text reads exactly "0 KB", nothing is deleted and false selects the second
        // toast. Any other text, such as "12 KB", deletes both folders and returns true. The paths
        // come from BookCacheHelper, so its dialog must have been built first.
        if (this.confirmListener.cachePath.equals("0 KB")) {
            mResult = false;
        } else {
            FileUtils.deleteRecursively(BookCacheHelper.bookPath);
            FileUtils.deleteRecursively(BookCacheHelper.cachePath);
            mResult = true;
        }
        return Boolean.valueOf(mResult);
    }
}
