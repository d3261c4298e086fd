/*
 * Writes a log entry whenever the second feedback input gains focus, and ignores focus loss.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class FeedbackInput2FocusListener implements View.OnFocusChangeListener {
    FeedbackInput2FocusListener() {
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ErrorLogger.INSTANCE.appendLog("[T3-H1-FEEDBACK-INPUT2]", false);
        }
    }
}
