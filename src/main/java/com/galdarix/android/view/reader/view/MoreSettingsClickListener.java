/*
 * Click handler that opens a single-choice list of flip modes. Each click inflates a fresh list
 * layout, marks the current getMinSize value as checked, and wraps the list in a new BaseDialog
 * whose item listener writes the choice back and updates this listener's label.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.adapter.SingleChoiceAdapter;

final class  MoreSettingsClickListener implements View.OnClickListener {

    /**
     * Both fields are package-private because MoreSettingsItemClickListener reads them through its
     * owner reference.
     */
    final ReadMenuController reader;
    final TextView label;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     * @param label2
     */
    MoreSettingsClickListener(ReadMenuController controller, TextView label2) {
        this.reader = controller;
        label = label2;
    }

    /*
     * 单击按钮
     */
    @Override
    public final void onClick(View view) {

        // The flag is set as soon as the list opens, even if no item is then picked.
        reader.settingChanged = true;
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-FLIP]", false);

        ListView lView;
        // 读取xml布局
        View layoutView = View.inflate(reader.activity, R.layout.dialog_listview_layout,
                null);

        // 内容
        lView = (ListView) layoutView
                .findViewById(R.id.dialog_listview_layout_lv_custom);
        // 设置Adapter
        lView.setAdapter(new SingleChoiceAdapter(reader.activity, reader.flipModeNames,
                reader.activity.getSettings().getMinSize()));

        // 设置当前选中位置
        lView.setSelection(reader.activity.getSettings()
                .getMinSize());

        // 建立对话框
        final BaseDialog builder = new BaseDialog(reader.activity,
                (byte) 0);
        // 设置条目的点击
        lView.setOnItemClickListener(new MoreSettingsItemClickListener(this, builder));
        builder.setCustomView(layoutView);
        builder.show();
    }
}
