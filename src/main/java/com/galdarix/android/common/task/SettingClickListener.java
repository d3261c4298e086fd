/*
 * Settings button of the no-network dialog. It closes the dialog, opens the system network
 * settings from the calling activity, and then finishes that activity if finishActivity is set.
 */
package com.galdarix.android.common.task;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class SettingClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private DataLoadTask loader;

    SettingClickListener(DataLoadTask loader, TextDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        this.dialog.cancel();
        AppUtils.openNetworkSettings(loader.activity);
        if (this.loader.finishActivity) {
            this.loader.activity.finish();
        }
    }
}
