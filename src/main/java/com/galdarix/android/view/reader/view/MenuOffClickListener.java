/*
 * Click handler that closes the settings menu, notifying the activity first if any control changed
 * a setting while the menu was open.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class MenuOffClickListener implements View.OnClickListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    MenuOffClickListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final void onClick(View view) {
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
        // The flag is cleared before the notification so that later close paths, such as the
        // back-key listener, do not report the same change again.
        if (reader.settingChanged) {
            reader.settingChanged = false;
            reader.activity.onSettingsChanged();
        }
        reader.dismissSettingDialog();
    }
}
