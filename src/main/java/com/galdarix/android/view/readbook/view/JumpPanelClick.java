/*
 * Click handler for the jump entry (menu 2). If the music popup is showing, the click only closes
 * it: musicOpen becomes false when menu 2 was already current, and otherwise true with 2 made
 * current. If the popup is not showing, the click makes 2 current and shows the jump dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

final class JumpPanelClick implements View.OnClickListener {

    private ReadBookMenu owner;

    JumpPanelClick(ReadBookMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.musicPopup != null && owner.musicPopup.isShowing()) {
            if (owner.currentMenu == 2) {
                owner.musicOpen = false;
            } else {
                owner.musicOpen = true;
                owner.currentMenu = 2;
            }
            owner.musicPopup.dismiss();
        } else {
            owner.currentMenu = 2;
            ReadBookMenu.showJumpDialog(owner);
        }
    }

}
