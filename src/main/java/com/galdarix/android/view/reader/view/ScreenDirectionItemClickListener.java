/*
 * Item click listener for the screen-mode list. It closes the dialog, then maps row 0 to
 * isSelectable false and any other row to true, logging the choice and updating the owner's label
 * to the matching entry of screenModeNames.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class ScreenDirectionItemClickListener implements
        AdapterView.OnItemClickListener {
    private ScreenDirectionClickListener owner;
    private BaseDialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param owner
     * @param dialog
     */
    ScreenDirectionItemClickListener(ScreenDirectionClickListener owner,
            BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    // 单击数组选项
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 关闭对话框
        dialog.cancel();
        // Row 0 clears the flag and shows screenModeNames[0], which is the same index rule
        // DefaultSettingsClickListener uses when it shows this label.
        if (position == 0) {
            // 统计
            ErrorLogger.INSTANCE
                    .appendLog("[READ-MENUON-MORESET-SCREENDIRECTION=1]",
                            false);

            owner.reader.activity.getSettings().setSelectable(false);

            // 更新点击方向
            owner.label.setText(owner.reader.screenModeNames[0]);
        } else {
            // 统计
            ErrorLogger.INSTANCE
                    .appendLog("[READ-MENUON-MORESET-SCREENDIRECTION=2]",
                            false);

            owner.reader.activity.getSettings().setSelectable(true);

            // 更新点击方向
            owner.label.setText(owner.reader.screenModeNames[1]);
        }
    }
}
