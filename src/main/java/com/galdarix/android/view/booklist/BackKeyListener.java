/*
 * Closes the comment dialog's window when the back key goes down, after logging the press; the up
 * event of the same press is ignored.
 */
package com.galdarix.android.view.booklist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class BackKeyListener implements DialogInterface.OnKeyListener{
    private CommentDialog commentDialog;

    BackKeyListener(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ErrorLogger.INSTANCE.appendLog("[BACK]", false);
                if(commentDialog.dialog != null
                        && commentDialog.dialog.isShowing()){
                    commentDialog.dialog.dismiss();
                    // Clearing the field tells any later check on commentDialog.dialog that the
                    // window is gone.
                    commentDialog.dialog = null;
                }
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // as well.
        return false;
    }
}
