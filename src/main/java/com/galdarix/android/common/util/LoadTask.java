/*
 * Runs an AsyncLoadTask off the main thread and delivers its result on the UI thread, dismissing
 * the loading dialog afterwards. The background step stores any exception in a field instead of
 * throwing, and the post-execute step reads that field to decide whether to hand the result on.
 */
package com.galdarix.android.common.util;

import android.os.AsyncTask;

import com.galdarix.android.view.dialog.LoadingDialog;

final class LoadTask extends AsyncTask
{
  private AsyncLoadTask task;
  private Exception exception = null;

  private LoadingDialog dialog = null;

  LoadTask(AsyncLoadTask task1, LoadingDialog dialog1)
  {
    this.task = task1;
    this.dialog = dialog1;
  }

  private Object loadInBackground() {
    Object result = null;
    try {
      result = this.task.runInBackground();
    } catch (Exception e) {
      this.exception = e;
    }
    return result;
  }

  @Override
  protected final void onPreExecute()
  {
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfParams) {
    return loadInBackground();
  }

  @Override
  protected final void onPostExecute(Object result) {
    try {
      // A failed background load is not reported to the task.
      if (this.exception == null)
        this.task.onResult(result);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    hide();
  }

  /**
   * Dismisses only a dialog that is still showing, so a null or already closed dialog is skipped.
   */
  private void hide() {
    if ((this.dialog != null) && 
      (this.dialog.isShowing()))
      this.dialog.dismiss();
  }
}
