/*
 * Cancel button of the payment-failure dialog built in DataLoadTask.handleError: it logs the back
 * action, closes the dialog, and finishes the calling activity when the loader's finishActivity is
 * set.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class BuyBackClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private DataLoadTask loader;

    BuyBackClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        ErrorLogger.INSTANCE.appendLog("[READ-BUYCHAPTER-BACK]", false);
        this.dialog.cancel();
        if (this.loader.finishActivity) {
            this.loader.activity.finish();
        }
    }
}
