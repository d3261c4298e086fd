/*
 * Sends the feedback text typed into the dialog. If the input is empty after trimming, only a
 * toast is shown and the dialog stays open. Otherwise the dialog is cancelled and postComment runs
 * on a new TaskLauncher with the task's hostActivity, bookId and callback.
 */
package com.galdarix.android.common.task;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;

/**
 * 反馈提交按钮监听  
 */
final class FeedbackSubmitListener implements View.OnClickListener {

    private EditText input;
    private CommentTask info;
    private Dialog dialog;

    FeedbackSubmitListener(CommentTask info,EditText input,Dialog dialog){
        
        this.info = info;
        this.input = input;
        this.dialog = dialog;
    }
    @Override
    final public void onClick(View view){
        
        String text = input.getText().toString().trim();
        if(text==null || text.length()==0){
            
            AppUtils.showToast(info.hostActivity.getString(R.string.menu_feedback_null),true);
            
            return;
        }
        dialog.cancel();
        new TaskLauncher().postComment(info.hostActivity,info.bookId,text,info.callback);
    }
}
