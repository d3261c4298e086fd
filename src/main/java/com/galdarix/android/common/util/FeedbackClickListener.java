/*
 * Logs the feedback menu tap and opens the feedback dialog through
 * ActivityLauncher.showFeedbackDialog on the activity captured at construction.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class FeedbackClickListener implements View.OnClickListener {
    private Activity activity;

    FeedbackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-FEEDBACK]", false);
        ActivityLauncher.showFeedbackDialog(this.activity);
    }
}
