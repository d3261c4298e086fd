/*
 * Cancel listener for a dialog that exits the reader only while the controller's autoFlip flag is
 * true; otherwise cancelling only closes the dialog.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param mController
     */
    CancelDismissListener(ReadMenuController mController) {
        this.reader = mController;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (reader.autoFlip) {
            reader.activity.exitReader();
        }
    }
}
