/*
 * Raises the reader's font size by 2 when the increase button is tapped, and never lets it go
 * above 32. The size is held as the mode value of the activity's settings. Each tap writes the new
 * value, saves the settings through PreferenceStore, applies them and redraws the reader, in that
 * order. It also sets the opacity and enabled state of both size buttons, and dims and disables
 * the increase button once it reaches 32.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * 字体增大按钮监听类
 */
final class FontSizeIncreaseListener implements View.OnClickListener {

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
    FontSizeIncreaseListener(ReadBookMenu panel, ImageButton increaseButton,
        ImageButton decreaseButton) {
        this.panel = panel;
        this.increaseButton = increaseButton;
        this.decreaseButton = decreaseButton;
    }

    @Override
    public final void onClick(View arg0) {
        // The candidate size is computed before the check. Mode 29 gives 31, which is below 32, so
        // it is kept. Mode 30 gives 32, which is not below 32, so it goes to the clamp branch and
        // the increase button is disabled.
        int fontSize = panel.activity.getSettings().getMode() + 2;
        if (fontSize < 32) {
        	ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=" + fontSize + "]",
                            false);
            panel.activity.getSettings().setMode(fontSize);
            PreferenceStore.saveReaderSettings(panel.activity.getSettings());
            panel.activity.applyReadSettings();
            
            // refresh reader view
            panel.activity.restoreReadView(true);
            // display this button
            increaseButton.getBackground().setAlpha(255);
            increaseButton.getDrawable().setAlpha(255);
            // enable this button
            increaseButton.setEnabled(true);
            decreaseButton.getBackground().setAlpha(255);
            decreaseButton.getDrawable().setAlpha(255);
            decreaseButton.setEnabled(true);
        } else {
            ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=32]", false);
            // Setting 32 outright means an odd mode such as 31 (which gives 33) still lands
            // exactly on the ceiling.
            panel.activity.getSettings().setMode(32);
            PreferenceStore.saveReaderSettings(panel.activity.getSettings());
            panel.activity.applyReadSettings();
            
            // refresh reader view
            panel.activity.restoreReadView(true);
            // dim this button
            increaseButton.getBackground().setAlpha(102);
            increaseButton.getDrawable().setAlpha(102);
            // disable this button
            increaseButton.setEnabled(false);
            // After any increase there is room to step back down, so both branches leave the
            // decrease button opaque and enabled.
            decreaseButton.getBackground().setAlpha(255);
            decreaseButton.getDrawable().setAlpha(255);
            decreaseButton.setEnabled(true);
        }
    }
}
