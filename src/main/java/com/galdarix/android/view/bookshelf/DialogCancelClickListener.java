/*
 * Generic button handler that only closes the given BaseDialog, with no logging or other side
 * effect.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.view.dialog.BaseDialog;

final class DialogCancelClickListener implements View.OnClickListener {
    private BaseDialog dialog;

    DialogCancelClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.cancel();
    }
}
