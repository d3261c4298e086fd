/*
 * Logs the update-check tap, then starts an update check through a new TaskLauncher. It passes the
 * TDGroupActivity instance rather than an activity of its own.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.view.TDGroupActivity;

final class CheckUpdateClickListener implements View.OnClickListener {
    CheckUpdateClickListener() {
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-ABOUT-UPDATE]", false);
        new TaskLauncher().checkUpdate(TDGroupActivity.getInstance());
    }
}
