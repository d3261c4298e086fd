package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Handles the jump panel button, with the same popup rules as the other panel buttons using
 * state 2.
 */
final class JumpPanelClickListener implements View.OnClickListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     *
     * @param controller
     */
    JumpPanelClickListener(ReadMenuController controller) {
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
            // The flags are set before dismiss, so anything run on dismissal sees the updated
            // state.
            reader.musicPopup.dismiss();
        } else {
            // State 2 is recorded before the dialog opens.
            reader.menuState = 2;
            ReadMenuController.showJumpDialog(reader);
        }
    }
}
