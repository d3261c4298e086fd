/*
 * Dismiss listener for the settings dialog that saves the current reader settings, reapplies the
 * reading theme and refreshes the book view, so each change takes effect when the dialog closes.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;

import com.galdarix.android.common.util.PreferenceStore;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     */
    SettingsDismissListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        // The settings are saved before the theme is applied and the view refreshed, so storage is
        // written even if the later steps fail.
        PreferenceStore
                .saveReaderSettings(reader.activity.getSettings());

        // 更新样式
        reader.activity.applyReadingTheme();

        reader.activity.refreshBookView(true);
    }
}
