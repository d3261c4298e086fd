/*
 * Click handler that opens a two-entry single-choice list for the screen mode. Each click inflates
 * a fresh list layout, checks the entry that matches the current isSelectable flag, and shows it
 * in a new BaseDialog whose item listener writes the choice and updates the label.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.adapter.SingleChoiceAdapter;

final class ScreenDirectionClickListener implements View.OnClickListener {
    /**
     * Package-private so ScreenDirectionItemClickListener can update the label and reach the
     * controller through its owner.
     */
    final TextView label;
    final ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param label
     */
    ScreenDirectionClickListener(ReadMenuController controller, TextView label) {
        this.reader = controller;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // The settings are marked as changed when the list opens, not when an entry is chosen.
        reader.settingChanged = true;
        // 统计
        ErrorLogger.INSTANCE
                .appendLog("[READ-MENUON-MORESET-SCREENDIRECTION]", false);

        // The checked index given to the adapter is 1 when isSelectable is true and 0 otherwise,
        // the same mapping DefaultSettingsClickListener uses for its label.
        ListView lView;
        // 读取xml布局
        View layoutView = View.inflate(reader.activity, R.layout.dialog_listview_layout,
                null);

        // 内容
        lView = (ListView) layoutView
                .findViewById(R.id.dialog_listview_layout_lv_custom);

        // 设置Adapter
        lView.setAdapter(new SingleChoiceAdapter(reader.activity, reader.screenModeNames,
                reader.activity.getSettings().isSelectable() ? 1 : 0));

        // 设置当前选中位置
        if (reader.activity.getSettings().isSelectable()) {
            lView.setSelection(0);
        } else {
            lView.setSelection(1);
        }
        // 建立对话框
        final BaseDialog builder = new BaseDialog(reader.activity,
                (byte) 0);
        // 设置条目的点击
        lView.setOnItemClickListener(new ScreenDirectionItemClickListener(this, builder));
        // A new dialog is built on every click, and the item listener closes it.
        builder.setCustomView(layoutView);
        builder.show();
    }
}
