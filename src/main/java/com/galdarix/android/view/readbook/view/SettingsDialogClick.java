/*
 * Click handler for the settings entry (menu 4). With the music popup showing, it sets musicOpen
 * true, makes 4 current and closes the popup; otherwise it makes 4 current and shows the settings
 * dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

final class SettingsDialogClick implements View.OnClickListener {

    private ReadBookMenu owner;

    SettingsDialogClick(ReadBookMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.musicPopup != null && owner.musicPopup.isShowing()) {
            owner.musicOpen = true;
            owner.currentMenu = 4;
            owner.musicPopup.dismiss();
        } else {
            owner.currentMenu = 4;
            ReadBookMenu.showSettingDialog(owner);
        }
    }

}
