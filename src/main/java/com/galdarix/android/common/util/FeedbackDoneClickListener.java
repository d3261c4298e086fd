/*
 * Sends user feedback. The main input is trimmed and must not be empty. The shared feedback dialog
 * is then closed, and TaskLauncher.sendFeedback receives the contact text and the feedback text.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class FeedbackDoneClickListener implements View.OnClickListener {
    private Activity activity;
    private EditText contactInput;
    private EditText input;

    FeedbackDoneClickListener(EditText editText, Activity activity2, EditText editText2) {
        this.input = editText;
        this.activity = activity2;
        this.contactInput = editText2;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-FEEDBACK-DONE]", false);
        // Only the feedback text is trimmed and checked. The contact field is passed exactly as
        // typed and may be empty.
        String feedbackText = this.input.getText().toString().trim();
        if (feedbackText == null || feedbackText.length() == 0) {
            AppUtils.showToast(this.activity.getString(R.string.menu_feedback_null), true);
            return;
        }
        // The static dialog reference is cleared here, so ActivityLauncher sees the feedback
        // dialog as closed.
        if (ActivityLauncher.feedbackDialog != null && ActivityLauncher.feedbackDialog.isShowing()) {
            ActivityLauncher.feedbackDialog.dismiss();
            ActivityLauncher.feedbackDialog = null;
        }
        new TaskLauncher().sendFeedback(this.activity, this.contactInput.getText().toString(), feedbackText);
    }
}
