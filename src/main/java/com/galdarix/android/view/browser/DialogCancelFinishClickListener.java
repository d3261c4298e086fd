/*
 * Click handler that cancels the TextDialog and then reports the abort for the stored activity
 * through UrlActionHandler.onSmsAborted.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelFinishClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private Activity activity;

    DialogCancelFinishClickListener(TextDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        // Runs after the dialog is cancelled, so the dialog is already closing when the abort is
        // handled.
        UrlActionHandler.onSmsAborted(activity);
    }
}
