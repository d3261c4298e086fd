/*
 * Item click listener for the flip-mode list. It closes the list dialog, logs the choice for the
 * first two rows, stores the row position as the new setting and shows the matching name in the
 * owner's label.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class MoreSettingsItemClickListener implements
        AdapterView.OnItemClickListener {

    private MoreSettingsClickListener owner;
    private BaseDialog dialog;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param owner
     * @param dialog
     */
    MoreSettingsItemClickListener(MoreSettingsClickListener owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    // 单击数组选项
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 关闭对话框
        dialog.cancel();

        // Only positions 0 and 1 write a log entry; any other row is still stored but is not
        // logged.
        if (position == 0) {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-F=2]", false);
        }
        if (position == 1) {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-F=1]", false);
        }

        // The row position itself becomes the setting value, and it is also the index into
        // flipModeNames, so the list order must match that array.
        owner.reader.activity.getSettings().setMinSize(position);

        // 翻阅的效果
        owner.label.setText(owner.reader.flipModeNames[position]);
    }
}
