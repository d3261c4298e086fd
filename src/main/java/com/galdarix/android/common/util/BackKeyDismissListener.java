package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    BackKeyDismissListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key closes the setting dialog. Returning false leaves normal back
        // handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityLauncher.settingDialog != null && ActivityLauncher.settingDialog.isShowing()) {
            ActivityLauncher.settingDialog.dismiss();
            ActivityLauncher.settingDialog = null;
        }
        return false;
    }
}
