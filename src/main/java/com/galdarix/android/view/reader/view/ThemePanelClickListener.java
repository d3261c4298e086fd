package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Handles the theme panel button, with the same popup rules as the font panel listener using
 * state 1.
 */
final class ThemePanelClickListener implements View.OnClickListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    ThemePanelClickListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final void onClick(View view) {
        if (reader.musicPopup != null && reader.musicPopup.isShowing()) {
            if (reader.menuState == 1) {
                reader.musicMenuOpen = false;
            } else {
                reader.musicMenuOpen = true;
                reader.menuState = 1;
            }
            // The flags are set before dismiss, so anything run on dismissal sees the updated
            // state.
            reader.musicPopup.dismiss();
        } else {
            // State 1 is recorded before the dialog opens.
            reader.menuState = 1;
            ReadMenuController.showThemeDialog(reader);
        }
    }
}
