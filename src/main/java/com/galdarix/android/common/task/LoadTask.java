/*
 * Runs DataLoadTask.loadData on the AsyncTask background thread and hands the outcome back on the
 * UI thread. fetchData stores any exception in error and returns null. onPostExecute therefore
 * uses error, not a null result, to tell success from failure.
 */
package com.galdarix.android.common.task;

import android.os.AsyncTask;

import com.galdarix.android.view.dialog.LoadingDialog;

final class LoadTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private DataLoadTask loader;
    private Exception error = null;

    LoadTask(DataLoadTask loader, LoadingDialog progressDialog) {
        this.loader = loader;
        this.progressDialog = progressDialog;
    }

    private Object fetchData() {
        try {
            return this.loader.loadData();
        }
        catch (Exception e) {
            this.error = e;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams) {
        return fetchData();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // After a cancel, nothing is delivered and the finally block is skipped as well; the
        // progress dialog is already closed by its own cancellation.
        if (!this.loader.cancelled) {
            try {
                if (this.error == null) {
                    this.loader.onLoaded(result);
                } else {
                    this.loader.handleError(this.error);
                }
            } catch (Exception e) {
                // An exception from onLoaded or handleError is only printed, so the progress
                // dialog is still dismissed in finally.
                e.printStackTrace();
            } finally {
                // progressDialog is null when showProgress was false.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
