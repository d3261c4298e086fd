/*
 * Click handler for the network-error dialog's settings button: it cancels the dialog first, then
 * hands the activity to AppUtils.openNetworkSettings, leaving the browser's page and history as
 * they are.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class BrowserNetworkSettingsListener implements View.OnClickListener {
    private MySpaceBrowserActivity activity;
    private TextDialog dialog;

    BrowserNetworkSettingsListener(MySpaceBrowserActivity activity, TextDialog textdialog) {
        this.activity = activity;
        dialog = textdialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is cancelled before settings open, so it is already gone when the user comes
        // back.
        dialog.cancel();
        AppUtils.openNetworkSettings(activity);
    }
}
