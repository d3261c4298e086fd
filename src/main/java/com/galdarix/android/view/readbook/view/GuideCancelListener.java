/*
 * Closes the night-mode guide dialog without turning night mode on. It writes
 * isFirstOpenBookNightKey true, which keeps NightModeListener from showing the guide again, and
 * clears isTaduSettingGuideKey.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.util.PreferenceStore;

final class GuideCancelListener implements View.OnClickListener {

    private ReadBookMenu menu;

    GuideCancelListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // 不再显示夜间引导框
        PreferenceStore.putAppBoolean("isFirstOpenBookNightKey", true);
        PreferenceStore.putAppBoolean("isTaduSettingGuideKey", false);
        if (menu.panelDialog != null && menu.panelDialog.isShowing()) {
            menu.panelDialog.cancel();
            // The menu's dialog reference is cleared after cancel(), and only when a dialog was
            // actually showing.
            ReadBookMenu.clearPanelDialog(menu);
        }
    }
}
