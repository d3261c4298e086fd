/*
 * Closes ActivityLauncher.settingDialog on tap and nulls the static field, so later checks see no
 * open dialog. A null or hidden dialog is left alone.
 */
package com.galdarix.android.common.util;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    DismissPopupClickListener() {
    }

    @Override
    public final void onClick(View v) {
        if (ActivityLauncher.settingDialog != null && ActivityLauncher.settingDialog.isShowing()) {
            ActivityLauncher.settingDialog.dismiss();
            ActivityLauncher.settingDialog = null;
        }
    }
}
