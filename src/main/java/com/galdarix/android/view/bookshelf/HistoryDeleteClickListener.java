/*
 * Confirm button of the delete-history dialog: it removes the named record through the shelf,
 * shows the success toast, refreshes the shelf and closes the dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.BaseDialog;

final class HistoryDeleteClickListener implements View.OnClickListener {
    private Activity activity;
    private BookHistoryView shelf;
    private BaseDialog dialog;
    private String historyName;

    HistoryDeleteClickListener(BookHistoryView host, String historyName, Activity activity, BaseDialog dialog) {
        this.shelf = host;
        this.historyName = historyName;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // No result is checked, so the success toast appears whatever the delete did. The refresh
        // comes after the delete so the list reflects the removal.
        this.shelf.deleteHistoryRecord(this.historyName);
        AppUtils.showToast(this.activity.getString(R.string.book_history_delete_success), false);
        this.shelf.refresh();
        this.dialog.cancel();
    }
}
