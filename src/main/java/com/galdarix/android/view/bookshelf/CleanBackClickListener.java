/*
 * Back button of the delete-all dialog: it logs a tag chosen by the current tab and closes the
 * dialog, leaving the shelf and edit mode unchanged.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class CleanBackClickListener implements View.OnClickListener {
    private BookShelfTabActivity activity;
    private TextDialog dialog;

    CleanBackClickListener(BookShelfTabActivity activity, TextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Tab 1 logs the H2 tag; any other tab value logs the H1 tag.
        if (this.activity.currentTab == 1) {
            ErrorLogger.INSTANCE.appendLog("[T2-H2-E-CLEAN-BACK]", false);
        } else {
            ErrorLogger.INSTANCE.appendLog("[T2-H1-E-CLEAN-BACK]", false);
        }
        this.dialog.cancel();
    }
}
