/*
 * Cancels the TextDialog it was built with when its view is tapped, without writing any log entry.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CloseDialogClickListener implements View.OnClickListener {
    private TextDialog dialog;

    CloseDialogClickListener(TextDialog textDialog) {
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.cancel();
    }
}
