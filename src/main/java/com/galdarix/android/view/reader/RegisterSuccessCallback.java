/*
 * Shows a success toast after registration, then opens the link for the book id given at
 * construction. The data passed to onLoaded is not used.
 */
package com.galdarix.android.view.reader;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

/**
 * Success callback for register.
 */
final class RegisterSuccessCallback implements ResultCallback {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Book id.
     */
    private String bookId;

    /**
     * CONSTRUCTOR.
     *
     * @param activity  Activity.
     * @param bookId    BookId.
     */
    RegisterSuccessCallback(final BookActivity activity, final String bookId) {
        this.activity = activity;
        // Kept so that onLoaded can open this same book once registration completes.
        this.bookId = bookId;
    }

    @Override
    public final void onLoaded(final Object data) {
        // The toast is shown before openLink is called.
        AppUtils.showToast(activity.getString(R.string.register_successful), true);
        activity.openLink(this.bookId);
    }
}
