/*
 * Confirm button of the storage-error dialog; it acts exactly like that dialog's cancel button,
 * closing the dialog and finishing the activity only when finishActivity is set.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CertainClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private DataLoadTask loader;

    CertainClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        this.dialog.cancel();
        if (this.loader.finishActivity) {
            this.loader.activity.finish();
        }
    }
}
