/*
 * Cancel listener that AsyncLoadTask attaches to its loading dialog; onCancel takes no action on
 * the task.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    private AsyncLoadTask task = null;

    TaskCancelListener(AsyncLoadTask pTask) {
        task = pTask;
    }

    @Override
    public final void onCancel(final DialogInterface arg0) {
        // ignore.
    }

}
