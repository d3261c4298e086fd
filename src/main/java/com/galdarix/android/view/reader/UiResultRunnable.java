/*
 * Handles a load result on the UI thread, reading activity, search params, refresh flag and
 * revision from the owning callback. A null result means success: busy state is cleared, music
 * playback and preload start, and progress is updated. A non-null result is logged under code
 * "103" with a message that depends on its type, and the read-fail dialog is shown. Both paths
 * clear isOpening and start a delayed report thread.
 */
package com.galdarix.android.view.reader;

import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.reader.text.PageText;
import com.galdarix.android.view.reader.text.TextRange;

/**
 * Runnable object to handle the load result in UI thread.
 */
final class UiResultRunnable implements Runnable {

    /**
     * Owner.
     */
    private UiThreadResultCallback owner;

    /**
     * Result object.
     */
    private Object result;

    /**
     * Constructor.
     *
     * @param owner  Owner.
     * @param ret    Result.
     */
    UiResultRunnable(final UiThreadResultCallback owner, final Object ret) {
        this.owner = owner;
        this.result = ret;
    }

    @Override
    public final void run() {
        // Only null counts as success; any non-null value is a failure report.
        if (null == result) {
            // successful, display it
            try {
                owner.activity.bookView.setBusy(false);
                // The music id is set first because playTrack reads it on the next line.
                owner.activity.musicId = owner.data.getFilter();

                if (null != owner.activity.musicPlayer) {
                    owner.activity.musicPlayer.playTrack(owner.activity.musicId, owner.activity.isReadWithMusic);
                }

                // preload buffer
                owner.activity.startPreload();

                owner.activity.getBookController().updateProgress();
                owner.activity.bookController.loading = false;
            } catch (final Exception e) {
                e.printStackTrace();
                // If any display step throws, the remaining steps are skipped and the same fail
                // dialog is shown with the original refresh flag, params and revision.
                owner.activity.bookController.showReadFailDialog(owner.refresh, owner.data, owner.callback);
                EventLogger.INSTANCE.logError("103",
                        "show error", false);
            }
            // Reached after success or after the fail dialog, so both paths close the progress
            // dialog.
            AppUtils.dismissProgressDialog();
            owner.activity.isOpening = false;
        } else {
            // failed, report the error and reopen
            if (result instanceof TextRange) {
                EventLogger.INSTANCE
                        .logError("103",
                                ((TextRange) result).getText(), false);
            } else if (result instanceof PageText) {
                EventLogger.INSTANCE.logError("103",
                        "compose error", false);
            } else {
                // Any result other than TextRange or PageText must be an Exception, otherwise this
                // cast throws.
                EventLogger.INSTANCE.logError("103",
                        ((Exception) result).getMessage(), false);
            }
            AppUtils.dismissProgressDialog();
            owner.activity.bookController.showReadFailDialog(owner.refresh, owner.data, owner.callback);
            owner.activity.isOpening = false;
        }

        // report stats, delayed report with a background thread
        new DelayedReportThread().start();
    }
}
