package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Handles the font panel button; the theme and jump panel buttons behave the same way with
 * states 1 and 2.
 */
final class FontPanelClickListener implements View.OnClickListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    FontPanelClickListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final void onClick(View view) {
        // If the music popup is showing, a tap only dismisses it. The panel opens only when the
        // popup is not showing.
        if (reader.musicPopup != null && reader.musicPopup.isShowing()) {
            // A tap on the mode that is already active clears musicMenuOpen. A tap on another mode
            // sets the flag and records the new mode.
            if (reader.menuState == 3) {
                reader.musicMenuOpen = false;
            } else {
                reader.musicMenuOpen = true;
                reader.menuState = 3;
            }
            // The flags are set before dismiss, so anything run on dismissal sees the new
            // musicMenuOpen and menuState.
            reader.musicPopup.dismiss();
        } else {
            // State 3 is recorded before the dialog opens, whether or not the popup was showing.
            reader.menuState = 3;
            ReadMenuController.showFontDialog(reader);
        }

    }
}
