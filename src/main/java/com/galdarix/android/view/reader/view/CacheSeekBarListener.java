/*
 * Seek bar listener for a 1-based count setting. The label follows the bar live while it is
 * dragged, and the stored setting is written only once, when the user lets go.
 */
package com.galdarix.android.view.reader.view;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;

final class CacheSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private ReadMenuController reader;
    private SeekBar bar;
    private TextView label;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param bar2
     * @param label
     */
    CacheSeekBarListener(ReadMenuController controller, SeekBar bar2, TextView label) {
        this.reader = controller;
        bar = bar2;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar sbar, int progress,
            boolean fromuser) {
        // Any movement, including programmatic setProgress calls, marks the settings as changed.
        reader.settingChanged = true;

        // 拖拽时触发操作
        int x = bar.getProgress() + 1;

        label.setText("" + x);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // 左右拖动操作

        int temp = bar.getProgress() + 1;

        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-CACHE=" + temp
                + "]", false);

        // 改变属性
        reader.activity.getSettings().setColumns(temp);
    }
}
