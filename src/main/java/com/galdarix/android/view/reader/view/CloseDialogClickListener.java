/*
 * Click handler that cancels its text dialog and then calls exitReader on the activity, closing
 * the reading screen as well as the dialog.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CloseDialogClickListener implements View.OnClickListener {
    private ReadMenuController reader;
    private TextDialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param dialog
     */
    CloseDialogClickListener(ReadMenuController controller, TextDialog dialog) {
        this.reader = controller;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
        reader.activity.exitReader();
    }
}
