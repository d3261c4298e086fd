package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * Restore button of the cloud shelf dialog: it logs, starts the bookshelf restore task, then
 * closes the dialog.
 */
final class SyncRecoveryClickListener implements View.OnClickListener {
    private Activity activity;
    private BaseDialog dialog;

    SyncRecoveryClickListener(Activity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[SYNC-RECOVERY]", false);
        // The task is started before the dialog is cancelled; a new TaskLauncher is made for each
        // click.
        new TaskLauncher().restoreBookshelf(this.activity);
        this.dialog.cancel();
    }
}
