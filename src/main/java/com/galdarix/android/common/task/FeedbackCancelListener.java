/*
 * Closes the feedback dialog from its close button. The soft keyboard of the task's hostActivity
 * is hidden first, then the dialog is cancelled without sending anything.
 */
package com.galdarix.android.common.task;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.util.AppUtils;

final class FeedbackCancelListener implements View.OnClickListener {

    private CommentTask info;
    private Dialog dialog;

    FeedbackCancelListener(CommentTask info,Dialog dialog){
        
        this.info = info;
        this.dialog = dialog;
    }
    @Override
    final public void onClick(View view){
        
        AppUtils.hideSoftInput(info.hostActivity);
        dialog.cancel();
    }
}
