package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Handles the second panel-mode button, with the same popup rules as the other panel modes using
 * state 2.
 */
final class PanelModeTwoClickListener implements View.OnClickListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    PanelModeTwoClickListener(ReadMenuController controller) {
        this.reader = controller;
    }

    @Override
    public final void onClick(View view) {
        if (reader.musicPopup != null && reader.musicPopup.isShowing()) {
            if (reader.menuState == 2) {
                reader.musicMenuOpen = false;
            } else {
                reader.musicMenuOpen = true;
                reader.menuState = 2;
            }
            reader.musicPopup.dismiss();
        } else {
            reader.menuState = 2;
            ReadMenuController.showJumpDialog(reader);
        }
    }
}
