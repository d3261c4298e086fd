/*
 * Handles the error dialog's neutral button. It dismisses the progress dialog, then has the
 * activity reached through the ErrorHandler save reading history and finish.
 */
package com.galdarix.android.view.readbook;

import android.content.DialogInterface;

import com.galdarix.android.common.util.AppUtils;

/**
 * 错误的句柄对话框中性Listener
 */
final class ErrorDialogNeutralListener implements
        android.content.DialogInterface.OnClickListener {
    private ErrorHandler errorHandler;

    ErrorDialogNeutralListener(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //隐藏loadingLayout
        AppUtils.dismissProgressDialog();
        //保存记录并退出
        errorHandler.activity.saveHistoryAndFinish();
    }
}
