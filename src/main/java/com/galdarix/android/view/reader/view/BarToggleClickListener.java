/*
 * Click handler for one toggle button in the reading menu. Each click flips the settings flag read
 * by isChecked, writes a log entry, redraws the button and sets the controller's settingChanged
 * flag so closing the menu will notify the activity.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;

final class BarToggleClickListener implements View.OnClickListener {
    private ReadMenuController reader;
    private ImageButton button;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param button
     */
    BarToggleClickListener(ReadMenuController controller, ImageButton button) {
        this.reader = controller;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        reader.settingChanged = true;
        // The new value is worked out from the flag before anything is written, and the log tag
        // below is also chosen from that old value, so the read must come before setChecked.
        boolean targetValue = !reader.activity.getSettings()
                .isChecked();
        if (reader.activity.getSettings().isChecked()) {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BAR=ON]", false);
        } else {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BAR=OFF]", false);
        }
        // The button is redrawn with the new value first, and only then is the setting itself
        // stored.
        ReadMenuController.applyToggleImageButton(button, targetValue);
        reader.activity.getSettings().setChecked(targetValue);
    }
}
