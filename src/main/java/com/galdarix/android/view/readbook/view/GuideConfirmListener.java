/*
 * Accepts the night-mode guide. When the panel dialog is showing, it closes it, turns on both
 * night preferences, applies screen settings to the activity and marks the guide as seen.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;

final class GuideConfirmListener implements View.OnClickListener {

    private ReadBookMenu menu;

    GuideConfirmListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (menu.panelDialog != null && menu.panelDialog.isShowing()) {
            menu.panelDialog.dismiss();
            ReadBookMenu.clearPanelDialog(menu);
            // 设置为夜间，并且第一次进入阅读界面为true
            PreferenceStore.putAppBoolean("isOpenBookNightKey", true);
            PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
            // applyScreenSettings runs after both night flags are written and before the guide is
            // marked as seen.
            AppUtils.applyScreenSettings(menu.activity);
            PreferenceStore.putAppBoolean("isFirstOpenBookNightKey", true);
        }
        // Runs whether or not a dialog was showing, so the setting-guide flag is always cleared by
        // a click.
        PreferenceStore.putAppBoolean("isTaduSettingGuideKey", false);
    }
}
