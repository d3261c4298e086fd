/*
 * Logs the feedback back tap and closes ActivityLauncher.feedbackDialog, clearing the static
 * field. If that dialog is null or not showing, only the log entry is written.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class FeedbackBackClickListener implements View.OnClickListener {
    FeedbackBackClickListener() {
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-FEEDBACK-BACK]", false);
        if (ActivityLauncher.feedbackDialog != null && ActivityLauncher.feedbackDialog.isShowing()) {
            ActivityLauncher.feedbackDialog.dismiss();
            ActivityLauncher.feedbackDialog = null;
        }
    }
}
