/*
 * Click handler for the theme entry (menu 1). If the music popup is showing, the click only closes
 * it: musicOpen becomes false when menu 1 was already current, and otherwise true with 1 made
 * current. If the popup is not showing, the click makes 1 current and shows the theme dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

final class ThemePanelClick implements View.OnClickListener {

    private ReadBookMenu owner;

    ThemePanelClick(ReadBookMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.musicPopup != null && owner.musicPopup.isShowing()) {
            if (owner.currentMenu == 1) {
                owner.musicOpen = false;
            } else {
                owner.musicOpen = true;
                owner.currentMenu = 1;
            }
            owner.musicPopup.dismiss();
        } else {
            owner.currentMenu = 1;
            ReadBookMenu.showThemeDialog(owner);
        }
    }

}
