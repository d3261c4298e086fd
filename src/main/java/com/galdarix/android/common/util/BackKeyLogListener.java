package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class BackKeyLogListener implements DialogInterface.OnKeyListener {
    BackKeyLogListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog still handle the back press itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorLogger.INSTANCE.appendLog("[T3-L-CANCEL]", false);
        }
        return false;
    }
}
