/*
 * Cancel button of the generic retry dialog. It logs [FAILURE-CANCEL], closes the dialog and
 * finishes the calling activity when finishActivity is set; unlike retry, it never starts another
 * load.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class FailureCancelClickListener implements View.OnClickListener {
    private DataLoadTask loader;
    private TextDialog dialog;

    FailureCancelClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        ErrorLogger.INSTANCE.appendLog("[FAILURE-CANCEL]", false);
        this.dialog.cancel();
        if (this.loader.finishActivity) {
            this.loader.activity.finish();
        }
    }
}
