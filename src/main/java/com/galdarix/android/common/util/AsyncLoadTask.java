package com.galdarix.android.common.util;

import android.app.Activity;

import com.galdarix.android.view.dialog.LoadingDialog;

/**
 * Async load.
 */
public abstract class AsyncLoadTask {

    /** Whether a progress dialog is used. */
    private boolean showProgress = false;

    /** Cancelable. */
    private boolean cancelable = true;

    /** Message. */
    private String message = "";
    /** Activity. */
    private Activity activity = null;

    /** Constructor. */
    public AsyncLoadTask(Activity pActivity) {
        // No progress dialog with this constructor, so start() passes a null dialog.
        this.activity = pActivity;
    }

    /** Constructor. */
    public AsyncLoadTask(Activity pActivity, final String msg) {
        // Supplying a message turns the progress dialog on and makes it non-cancelable.
        this.activity = pActivity;
        this.showProgress = true;
        this.cancelable = false;
        this.message = msg;
    }

    /**
     * Builds the progress dialog only when a message was given, then hands the work to a LoadTask.
     * That dialog is null when no message was given.
     */
    public final void start() {
        LoadingDialog dialog = null;
        // Create progress dialog.
        if (this.showProgress) {
            dialog = new LoadingDialog(activity, this.message, this.cancelable);
            dialog.setOnCancelListener(new TaskCancelListener(this));
        }
        new LoadTask(this, dialog).execute(new String[0]);
    }

    /**
     * Background task.
     * 
     * @return Result.
     */
    public abstract Object runInBackground();

    /**
     * Handles the result.
     * 
     * @param result
     *            Execute result.
     */
    public abstract void onResult(final Object result);

}
