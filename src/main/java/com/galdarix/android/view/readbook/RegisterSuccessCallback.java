/*
 * When a load reports success, shows a success toast and then asks the stored activity to open the
 * link for the stored book id; the result object itself is ignored.
 */
package com.galdarix.android.view.readbook;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

final class RegisterSuccessCallback implements ResultCallback {

    private MyBookActivity activity;

    private String bookId;

    RegisterSuccessCallback(MyBookActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public final void onLoaded(Object result) {
        AppUtils.showToast(activity.getString(R.string.register_successful), true);
        activity.openLink(bookId);
    }
}
