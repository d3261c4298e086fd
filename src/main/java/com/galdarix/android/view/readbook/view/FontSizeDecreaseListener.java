/*
 * Lowers the reader's font size by 2 when the decrease button is tapped, and never lets it go
 * below 13. The size is held as the mode value of the activity's settings. Each tap writes the new
 * value, saves the settings through PreferenceStore, applies them and redraws the reader, in that
 * order. It also sets the opacity and enabled state of both size buttons, and dims and disables
 * the decrease button once it reaches 13.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * 字体减小按钮监听类
 */
final class FontSizeDecreaseListener implements View.OnClickListener {

    /**
     * FontSize Increase Button
     */
    private ImageButton increaseButton;

    /**
     * FontSize Decrease Button
     */
    private ImageButton decreaseButton;
    /**
     * 阅读菜单
     */
    private ReadBookMenu panel;

    /**
     * 构造函数
     * @param panel 阅读菜单
     * @param increaseButton 增大按钮
     * @param decreaseButton 减小按钮
     */
    FontSizeDecreaseListener(ReadBookMenu panel, ImageButton increaseButton,
        ImageButton decreaseButton) {
        this.panel = panel;
        this.increaseButton = increaseButton;
        this.decreaseButton = decreaseButton;
    }

    @Override
    public final void onClick(View arg0) {
        // The candidate size is computed before the check, so any value of 13 or less goes to the
        // clamp branch. Mode 17 gives 15 and is kept. Mode 15 gives 13, which is not above 13, so
        // it is clamped and the decrease button is disabled.
        int fontSize = panel.activity.getSettings().getMode() - 2;
        if (fontSize > 13) {
            ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=" + fontSize + "]",
                false);
            panel.activity.getSettings().setMode(fontSize);
            PreferenceStore.saveReaderSettings(panel.activity.getSettings());
            panel.activity.applyReadSettings();
            // refresh reader view
            panel.activity.restoreReadView(true);
            // display the increase button
            increaseButton.getBackground().setAlpha(255);
            increaseButton.getDrawable().setAlpha(255);
            // enable the increase button
            increaseButton.setEnabled(true);
            // Above the floor, another step down is still possible, so the decrease button is kept
            // fully opaque and enabled.
            decreaseButton.getBackground().setAlpha(255);
            decreaseButton.getDrawable().setAlpha(255);
            decreaseButton.setEnabled(true);
        } else {
            ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=13]", false);
            // Setting 13 outright, rather than the computed value, means an odd mode such as 14
            // (which gives 12) still lands exactly on the floor.
            panel.activity.getSettings().setMode(13);
            PreferenceStore.saveReaderSettings(panel.activity.getSettings());
            panel.activity.applyReadSettings();
            // refresh reader view
            panel.activity.restoreReadView(true);
            // display the increase button
            increaseButton.getBackground().setAlpha(255);
            increaseButton.getDrawable().setAlpha(255);
            // enable the increase button
            increaseButton.setEnabled(true);
            // An alpha of 102 out of 255 draws the button at about 40% opacity to mark it as
            // disabled.
            decreaseButton.getBackground().setAlpha(102);
            decreaseButton.getDrawable().setAlpha(102);
            decreaseButton.setEnabled(false);
        }
    }
}
