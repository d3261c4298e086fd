/*
 * On tap, calls startDM on the GarvolioPlayer passed in, and only then cancels the TextDialog.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.GarvolioPlayer;
import com.galdarix.android.view.dialog.TextDialog;

final class ReleaseAndCancelClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private GarvolioPlayer helper;

    ReleaseAndCancelClickListener(GarvolioPlayer garvolioPlayer, TextDialog textDialog) {
        this.helper = garvolioPlayer;
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        this.helper.startDM();
        this.dialog.cancel();
    }
}
