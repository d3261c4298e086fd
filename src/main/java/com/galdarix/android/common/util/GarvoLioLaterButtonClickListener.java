/*
 * Handles the "later" button by logging that choice and then cancelling the TextDialog given at
 * construction.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class GarvoLioLaterButtonClickListener implements View.OnClickListener {
    private TextDialog dialog;

    GarvoLioLaterButtonClickListener(TextDialog textDialog) {
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-LATER]", false);
        this.dialog.cancel();
    }
}
