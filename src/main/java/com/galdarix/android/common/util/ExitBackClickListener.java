/*
 * Backs out of the exit dialog without exiting. It logs the choice, flushes the event log to its
 * file, and then cancels the dialog.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class ExitBackClickListener implements View.OnClickListener {
    private BaseDialog dialog;

    ExitBackClickListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[EXIT-BACK]", false);
        EventLogger.INSTANCE.flushToFile();
        this.dialog.cancel();
    }
}
