package com.galdarix.android.common.task;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.util.AppUtils;

/**
 * 书籍评论关闭按钮监听事件
 */
final class BookCommentCancelListener implements View.OnClickListener{
	//任务
    private BookCommentTask task;
    //对话框
    private Dialog dialog;
    //构造方法
    BookCommentCancelListener(BookCommentTask task,Dialog dialog){
    	//button被提交的任务赋值
        this.task = task;
        //button所属dialog赋值
        this.dialog = dialog;
    }
    /**
     * 按钮点击事件 隐藏输入法
     */
    @Override
    final public void onClick(View view) {
    	//隐藏输入法
        AppUtils.hideSoftInput(task.activity2);
        //取消对话框
        dialog.cancel();
    }
}
