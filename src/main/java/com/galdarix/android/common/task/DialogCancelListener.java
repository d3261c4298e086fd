/*
 * Attached to the LoadingDialog by execute2; cancelling that dialog flags the loader, aborts its
 * HTTP request and may finish the activity.
 */
package com.galdarix.android.common.task;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private DataLoadTask loader;

    DialogCancelListener(DataLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        // This flag makes LoadTask.onPostExecute ignore whatever the background call returns or
        // throws.
        this.loader.cancelled = true;
        this.loader.request.httpClient.abort();
        if (this.loader.finishActivity) {
            this.loader.activity.finish();
        }
    }
}
