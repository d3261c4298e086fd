/*
 * A Handler that reacts to every message, whatever its what value, by showing a fixed error dialog
 * about missing book files or a missing SD card. Both buttons save history and close the activity
 * through their listeners. A failure while building the dialog is printed and ignored.
 */
package com.galdarix.android.view.readbook;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.galdarix.android.R;

/**
 * 错误的句柄
 */
final class ErrorHandler extends Handler {
    /**
     * Package-visible so that both dialog listeners can call saveHistoryAndFinish on it.
     */
    final MyBookActivity activity;

    ErrorHandler(MyBookActivity activity) {
        this.activity = activity;
    }

/*
 * (non-Javadoc)处理信息
 * @see android.os.Handler#handleMessage(android.os.Message)
 */

    @Override
    public final void handleMessage(Message msg) {
        try {
            new AlertDialog.Builder(this.activity)
                    .setIcon(R.drawable.bg_ic_small)
                    .setTitle("错误信息")
                    .setMessage("文件读写错误，原因可能是：\n1.您访问的图书或目录不存在；\n2.没有SD卡")
                    .setPositiveButton(R.string.certain, new ErrorDialogPositiveListener(this))
                    .setNeutralButton(R.string.cancel, new ErrorDialogNeutralListener(this)).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
