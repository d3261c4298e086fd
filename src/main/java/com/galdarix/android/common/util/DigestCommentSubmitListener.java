/*
 * Submits a comment on a digest. It logs the tap and reads the trimmed input. An empty comment is
 * rejected with a toast. Otherwise the dialog is closed and the comment goes to
 * TaskLauncher.addDigestComment together with the digest text and the request object.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.Transformer;

final class DigestCommentSubmitListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private String digestText;
    private EditText input;
    private Transformer request;

    DigestCommentSubmitListener(EditText editText, Activity activity, Dialog dialog, String str, Transformer transformer) {
        this.input = editText;
        this.activity = activity;
        this.dialog = dialog;
        this.digestText = str;
        this.request = transformer;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-DIGESTCOMMENT-DONE]", false);
        // Because of trimming, input made only of spaces counts as empty: "   " becomes "" and is
        // rejected.
        String commentText = this.input.getText().toString().trim();
        if (commentText == null || commentText.length() == 0) {
            // On empty input the dialog stays open, so the user can type again.
            AppUtils.showToast(this.activity.getString(R.string.menu_feedback_null), true);
            return;
        }
        this.dialog.cancel();
        new TaskLauncher().addDigestComment(this.activity, this.digestText, commentText, this.request);
    }
}
