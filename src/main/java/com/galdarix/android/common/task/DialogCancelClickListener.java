/*
 * Cancel button of the storage-error dialog. Like the confirm button and back key there, it closes
 * the dialog and finishes the activity only if finishActivity is set.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private DataLoadTask loader;

    DialogCancelClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        this.dialog.cancel();
        if (this.loader.finishActivity) {
            loader.activity.finish();
        }
    }
}
