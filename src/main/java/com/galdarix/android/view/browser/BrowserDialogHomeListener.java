/*
 * Click handler for a network-error dialog button: it cancels the dialog, then clears the browser
 * and returns it to its start page, so the dialog does not stay over the reset page.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class BrowserDialogHomeListener implements View.OnClickListener {
    private MySpaceBrowserActivity activity;
    private TextDialog dialog;

    BrowserDialogHomeListener(MySpaceBrowserActivity activity, TextDialog textdialog) {
        this.activity = activity;
        dialog = textdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
        activity.clearAndGoHome();
    }
}
