package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * Backup button of the cloud shelf dialog: it logs, starts the bookshelf backup task, then closes
 * the dialog.
 */
final class SyncBackupClickListener implements View.OnClickListener {
    private Activity activity;
    private BaseDialog dialog;

    SyncBackupClickListener(Activity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[SYNC-BACKUP]", false);
        // The task is started before the dialog is cancelled; a new TaskLauncher is made for each
        // click.
        new TaskLauncher().backupBookshelf(this.activity);
        this.dialog.cancel();
    }
}
