/*
 * Handles the reading-position seek bar in the reader menu. While the bar is dragged it shows a
 * percentage tip, and on release it reopens the current book at the matching character offset.
 * Progress is read as hundredths of a percent, so 1234 means 12.34%. The first change after the
 * jump button has been disabled dismisses the tip and enables that button with the theme's second
 * fill color and full opacity. dragStart and dragEnd are only forwarded to showTip.
 */
package com.galdarix.android.view.readbook.view;

import android.widget.Button;
import android.widget.SeekBar;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.view.readbook.MyBookActivity;

import java.text.DecimalFormat;

/**
 * 进度条拖动监听类
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * 阅读菜单
     */
    private ReadBookMenu panel;
    /**
     * 进度变化后启用的按钮
     */
    private Button button;
    /**
     * 主题颜色索引
     */
    private int colorIndex;
    /**
     * 传给进度提示的参数
     */
    private int dragStart;
    /**
     * 传给进度提示的参数
     */
    private int dragEnd;

    /**
     * 构造函数
     * @param panel 阅读菜单
     * @param button 进度变化后启用的按钮
     * @param colorIndex 主题颜色索引
     * @param dragStart 传给进度提示的参数
     * @param dragEnd 传给进度提示的参数
     */
    ProgressSeekListener(ReadBookMenu panel, Button button, int colorIndex,
        int dragStart, int dragEnd) {
        this.panel = panel;
        this.button = button;
        this.colorIndex = colorIndex;
        this.dragStart = dragStart;
        this.dragEnd = dragEnd;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (panel.tipText != null) {
            // Progress 1234 divided by 100.0f gives 12.34, which is formatted with two decimals as
            // "12.34%".
            panel.tipText.setText(new DecimalFormat("0.00").format(panel.jumpSeekBar.getProgress() / 100.0f) + "%");
        }
        if (!button.isEnabled()) {
            ReadBookMenu.alwaysTrue();
            ReadBookMenu.dismissTip(panel);
            button.setEnabled(true);
            button.setTextColor(ReaderThemeResources.themeFillColors[colorIndex][1]);
            button.getBackground().setAlpha(255);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Builds the same two-decimal text by integer arithmetic. For 1205 it gives 12, a ".",
        // then "0" because 5 is under 10, then 5, producing "12.05%".
        ReadBookMenu.showTip(panel, panel.jumpSeekBar.getProgress() / 100 + "."
            + (panel.jumpSeekBar.getProgress() % 100 < 10 ? "0" : "")
            + panel.jumpSeekBar.getProgress() % 100 + "%", dragStart, dragEnd);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ReadBookMenu.dismissTip(panel);
        float profess = panel.jumpSeekBar.getProgress() / 100.0f;
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-JUMPCHAPTER-JUMP=" + profess + "]",
            false);
        // At 100% the total length is passed directly instead of going through the float product
        // and the int cast, which truncates.
        if (profess==100) {
            panel.activity.openBook(MyBookActivity.getBookPath(), panel.activity.getTextView().getTotalLength(), "");
            panel.activity.getTextView().getPageTitle();
        } else {
            // For example, progress 2500 gives 25.0, and with a total length of 8000 the book is
            // opened at offset 2000.
            panel.activity.openBook(MyBookActivity.getBookPath(), (int) (profess * panel.activity.getTextView().getTotalLength() / 100), "");
            panel.activity.getTextView().getPageTitle();
        }
    }
}
