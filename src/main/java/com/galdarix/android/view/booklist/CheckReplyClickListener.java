/*
 * Opens the child-comment reply screen for the dialog's comment, logging under a tag chosen by
 * fromSpecial. When that screen reports back, ReplyCallback reloads the comment list.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;

final class CheckReplyClickListener implements View.OnClickListener {
    final CommentDialog dialog;
    CheckReplyClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(dialog.fromSpecial){
            ErrorLogger.INSTANCE.appendLog("[CHECKREPLY-REPLY]", false);
        }else{
            ErrorLogger.INSTANCE.appendLog("[COMMENTS-CHECKREPLY-REPLY]", false);
        }
        // Setting requested lets loadPage fetch for a fromSpecial dialog whose cache is still
        // empty.
        dialog.requested = true;
        ActivityLauncher.showChildCommentDialog(dialog.activity, dialog.bookId, dialog.commentId, new ReplyCallback(this));
    }
}
