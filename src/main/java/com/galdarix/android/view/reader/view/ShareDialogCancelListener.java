/*
 * Click handler for the share dialog's cancel button: it writes a log entry and then cancels the
 * dialog passed in.
 */
package com.galdarix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ShareDialogCancelListener implements View.OnClickListener {
    private Dialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param dialog
     */
    ShareDialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-CANCEL]", false);

        dialog.cancel();

    }
}
