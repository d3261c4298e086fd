/*
 * Click handler for the share dialog's send button. It reads the cached account token and the
 * typed text, starts a share task for the current book and progress version, and hands that task a
 * WeiboPostCallback that may post to Weibo afterwards. The dialog is cancelled right after the
 * task starts, without waiting for it to finish.
 */
package com.galdarix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.Transformer;

final class ShareWeiboClickListener implements View.OnClickListener {
    /**
     * outer, content and endpoint are package-private because WeiboPostCallback reads them through
     * its owner reference.
     */
    final ReadMenuController outer;
    private EditText input;
    final String content;
    final String endpoint;
    private Dialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param outer
     * @param input
     * @param content
     * @param endpoint
     * @param dialog
     */
    ShareWeiboClickListener(ReadMenuController outer, EditText input, String content,
            String endpoint, Dialog dialog) {
        this.outer = outer;
        this.input = input;
        this.content = content;
        this.endpoint = endpoint;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-DONE]", false);

        // AccessToken
        String token = AccountManager.getCachedAccount().getLocation();
        // The token is captured now, when the button is pressed, not when the callback runs.
        Transformer cb = new WeiboPostCallback(this, token);
        String blogpost = input.getText().toString();

        TaskLauncher launcher = new TaskLauncher();
        // The progress version is turned into a string by concatenating it with an empty string.
        launcher.shareToTadu(outer.activity, outer.activity.getReaderModel().getCurrentBook()
                .getQuery(), "" + outer.activity.getReaderModel().getProgress().getVersion(), content, blogpost, cb);

        dialog.cancel();
    }
}
