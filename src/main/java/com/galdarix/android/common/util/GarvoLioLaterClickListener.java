/*
 * Handles a "later" tap by logging the choice and then cancelling the TextDialog it was
 * constructed with.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class GarvoLioLaterClickListener implements View.OnClickListener {
    private TextDialog dialog;

    GarvoLioLaterClickListener(TextDialog textDialog) {
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-LATER]", false);
        this.dialog.cancel();
    }
}
