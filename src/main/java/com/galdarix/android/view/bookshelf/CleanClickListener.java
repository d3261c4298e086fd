/*
 * Clear button in edit mode: it logs a tag chosen by the current tab, H2 for tab 1 and H1 for any
 * other value, then opens the activity's delete-all dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class CleanClickListener implements View.OnClickListener {
    private BookShelfTabActivity activity;

    CleanClickListener(BookShelfTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.currentTab == 1) {
            ErrorLogger.INSTANCE.appendLog("[T2-H2-E-CLEAN]", false);
        } else {
            ErrorLogger.INSTANCE.appendLog("[T2-H1-E-CLEAN]", false);
        }
        BookShelfTabActivity.showDeleteAllDialog(this.activity);
    }
}
