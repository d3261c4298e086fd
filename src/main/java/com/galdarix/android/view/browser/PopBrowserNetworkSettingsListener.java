/*
 * Cancels the network-error dialog and then opens the system network settings from the pop
 * browser's activity.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class PopBrowserNetworkSettingsListener implements View.OnClickListener {
    private TextDialog dialog;
    private PopBrowser popBrowser;

    PopBrowserNetworkSettingsListener(PopBrowser popBrowser, TextDialog dialog) {
        this.popBrowser = popBrowser;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        // Uses the PopBrowser's activity as the context for opening the settings screen.
        AppUtils.openNetworkSettings(popBrowser.activity);
    }
}
