/*
 * Handles the error dialog's positive button. It dismisses the progress dialog, then has the
 * activity reached through the ErrorHandler save reading history and finish.
 */
package com.galdarix.android.view.readbook;

import android.content.DialogInterface;

import com.galdarix.android.common.util.AppUtils;

// 错误处理确定Dialog的Listener
final class ErrorDialogPositiveListener implements android.content.DialogInterface.OnClickListener 
{
    ErrorDialogPositiveListener(ErrorHandler errorHandler1) {
        errorHandler = errorHandler1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        //隐藏loadingLayout
        AppUtils.dismissProgressDialog();
        //保存记录并退出
        errorHandler.activity.saveHistoryAndFinish();
    }

    private ErrorHandler errorHandler;
}
