/*
 * Logs the change-id tap, then opens the login dialog through ActivityLauncher.showLoginDialog on
 * the activity given at construction.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdClickListener implements View.OnClickListener {
    private Activity activity;

    ChangeIdClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID]", false);
        ActivityLauncher.showLoginDialog(this.activity);
    }
}
