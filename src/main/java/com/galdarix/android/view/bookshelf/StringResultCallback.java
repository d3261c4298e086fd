/*
 * Receives the result of the fetch started in BookHistoryView.openBookDetail, casts it to a String
 * URL and opens it in the parent activity's browser.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.view.TDGroupActivity;

final class StringResultCallback implements ResultCallback {
    private BookHistoryView owner;

    StringResultCallback(BookHistoryView view) {
        this.owner = view;
    }

    @Override
    public final void onLoaded(Object obj) {
        ((TDGroupActivity) this.owner.activity.getParent()).openBrowser((String) obj);
    }
}
