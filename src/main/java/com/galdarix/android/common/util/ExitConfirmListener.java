/*
 * Confirms exit in a fixed order. It first records isExit in the "test" shared preferences, then
 * logs and flushes the event log. Next it logs out and restarts through ActivityLauncher, and
 * finally it cancels the dialog.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class ExitConfirmListener implements View.OnClickListener {
    private Activity activity;
    private BaseDialog dialog;

    ExitConfirmListener(Activity activity2, BaseDialog baseDialog) {
        this.activity = activity2;
        this.dialog = baseDialog;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor edit = this.activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit();
        edit.putString("isExit", "true");
        // commit() writes synchronously, so the flag is already stored when logoutAndRestart runs.
        edit.commit();
        ErrorLogger.INSTANCE.appendLog("[EXIT-DONE]", true);
        EventLogger.INSTANCE.flushToFile();
        ActivityLauncher.logoutAndRestart();
        this.dialog.cancel();
    }
}
