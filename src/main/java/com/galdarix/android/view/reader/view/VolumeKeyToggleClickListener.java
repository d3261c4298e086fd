/*
 * Click handler for the reading-menu toggle backed by the settings' isFocusable flag. Each click
 * inverts the flag, logs the branch, redraws the button through the controller's helper and sets
 * settingChanged so closing the menu notifies the activity.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;

final class VolumeKeyToggleClickListener implements View.OnClickListener {
    private ReadMenuController reader;
    private ImageButton button;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param button
     */
    VolumeKeyToggleClickListener(ReadMenuController controller, ImageButton button) {
        this.reader = controller;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        reader.settingChanged = true;
        // The target value is the inverse of the flag read before setFocusable runs, and the log
        // tag is also chosen from that earlier value.
        boolean targetValue = !reader.activity.getSettings()
                .isFocusable();
        if (reader.activity.getSettings().isFocusable()) {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-MENUON-VOLUMEKEY=ON]", false);
        } else {
            // 统计
            ErrorLogger.INSTANCE
                    .appendLog("[READ-MENUON-VOLUMEKEY=OFF]", false);
        }
        ReadMenuController.applyToggleImageButton(button, targetValue);
        reader.activity.getSettings().setFocusable(targetValue);
    }
}
