/*
 * Logs the service tap, then closes ActivityLauncher.aboutDialog and clears that static field.
 * When the dialog is null or hidden, only the log entry is made.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ServiceDialogCloseListener implements View.OnClickListener {
    ServiceDialogCloseListener() {
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-SERVICE]", false);
        if (ActivityLauncher.aboutDialog != null && ActivityLauncher.aboutDialog.isShowing()) {
            ActivityLauncher.aboutDialog.dismiss();
            ActivityLauncher.aboutDialog = null;
        }
    }
}
