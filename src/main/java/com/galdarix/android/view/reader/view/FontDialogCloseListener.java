/*
 * Click handler for the font dialog's close button: it writes a log entry and then cancels the
 * dialog it was given, so any cancel listener on that dialog also runs.
 */
package com.galdarix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class FontDialogCloseListener implements View.OnClickListener {
    private Dialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param fontDialog
     */
    FontDialogCloseListener(Dialog fontDialog) {
        this.dialog = fontDialog;
    }

    @Override
    public final void onClick(View arg0) {
        // 统计
        ErrorLogger.INSTANCE
                .appendLog("[READ-SET-CHANGEFONT-FONT-CLOSE]", false);

        dialog.cancel();
    }
}
