/*
 * On tap, passes the stored activity, title, content, subject and request to
 * TaskLauncher.payResult, then cancels the TextDialog.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.dialog.TextDialog;

final class ShareDialogClickListener implements View.OnClickListener {
    private Activity activity;
    private TextDialog dialog;
    private String subject;
    private String title;
    private Transformer request;
    private String content;

    /**
     * The arguments map in order: str is the title, str2 the content and str3 the subject.
     * payResult receives them in that same title, content, subject order.
     */
    ShareDialogClickListener(Activity activity2, String str, String str2, String str3, Transformer transformer, TextDialog textDialog) {
        this.activity = activity2;
        this.title = str;
        this.content = str2;
        this.subject = str3;
        this.request = transformer;
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        new TaskLauncher().payResult(this.activity, this.title, this.content, this.subject, this.request);
        this.dialog.cancel();
    }
}
