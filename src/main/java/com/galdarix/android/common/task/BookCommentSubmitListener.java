/*
 * Handles the send button of the chapter comment dialog that BookCommentTask reopens. A click
 * reads the trimmed text. If the text is empty, a toast is shown. Otherwise the dialog is
 * cancelled and a new comment request starts on a fresh TaskLauncher, using the task's activity2,
 * bookId, chapterId and callback.
 */
package com.galdarix.android.common.task;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;

/**
 * 书籍评论提交按钮监听
 *
 */
final class BookCommentSubmitListener implements View.OnClickListener{
	//任务
    private BookCommentTask task;
    //评论文本域
    private EditText input;
    //对话框
    private Dialog dialog;
    //构造方法
    BookCommentSubmitListener(BookCommentTask task,EditText input,Dialog dialog){
    	//button被提交的任务赋值
        this.task = task;
        //button所属评论文本赋值
        this.input = input;
        //button所属dialog赋值
        this.dialog = dialog;
    }
    /**
     * 按钮点击事件 判断评论是否为空
     */
    @Override
    final public void onClick(View view) {
    	//取得评论内容
        String text = input.getText().toString().trim();
        //判断评论是否为空
        if(text==null || text.length()==0){
        	//提示书籍评论为空
            AppUtils.showToast(task.activity2.getString(R.string.menu_feedback_null),true);
            // Returning before the cancel keeps the dialog and its typed text in place, so the
            // user can correct the comment.
            return;
        }
        //取消对话框
        dialog.cancel();
        //调用书籍评论方法
        new TaskLauncher().addComment(task.activity2,task.bookId,task.chapterId,text,task.callback);
    }
}
