/*
 * Retry button of the generic failure dialog. It logs [FAILURE-RETRY], closes the dialog and calls
 * execute2, which builds a new progress dialog and LoadTask and runs loadData again.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class RetryClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private DataLoadTask loader;

    RetryClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        ErrorLogger.INSTANCE.appendLog("[FAILURE-RETRY]", false);
        this.dialog.cancel();
        loader.execute2();
    }
}
