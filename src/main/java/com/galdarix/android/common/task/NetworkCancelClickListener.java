/*
 * Cancel button of the no-network dialog; it only closes the dialog and, with finishActivity set,
 * finishes the calling activity, so no load is retried.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class NetworkCancelClickListener implements View.OnClickListener {
    private DataLoadTask loader;
    private TextDialog dialog;

    NetworkCancelClickListener(DataLoadTask loader, TextDialog dialog) {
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
