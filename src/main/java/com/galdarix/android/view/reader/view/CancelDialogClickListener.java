/*
 * Click handler that cancels the given text dialog and then exits the reader, so this button
 * leaves the reading screen rather than just closing the dialog.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CancelDialogClickListener implements View.OnClickListener {
    private ReadMenuController reader;
    private TextDialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param dialog
     */
    CancelDialogClickListener(ReadMenuController controller, TextDialog dialog) {
        this.reader = controller;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
        reader.activity.exitReader();
    }
}
