/*
 * Key listener for the settings dialog that consumes every key. Back passes any pending setting
 * changes on to the activity and then cancels the dialog.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 设置窗口退出事件
final class SettingDialogKeyListener implements DialogInterface.OnKeyListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     */
    SettingDialogKeyListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        // This fires for both the key press and the key release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the flag first means onSettingsChanged runs at most once, even though this
            // handler runs again for the same back key.
            if (reader.settingChanged) {
                reader.settingChanged = false;
                reader.activity.onSettingsChanged();
            }
            reader.settingDialog.cancel();
        }

        // Returning true for every key code means no key reaches the dialog's default handling.
        return true;
    }
}
