/*
 * Reopens the panel that matches ReadBookMenu.currentMenu when a popup window is dismissed, so the
 * chosen menu comes back after the popup closes. Nothing is reopened unless menu.musicOpen is
 * true.
 */
package com.galdarix.android.view.readbook.view;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    private ReadBookMenu menu;

    PopupDismissListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    /**
     * 弹窗关闭后，按当前菜单重新显示对应的选项
     */
    @Override
    public final void onDismiss() {
        // When musicOpen is false, the dismiss is final and currentMenu is never read.
        if (menu.musicOpen) {
            // Values 0 to 5 are the buttons: light, theme, jump, font, more settings and music. Any
            // other value reopens nothing.
            switch (menu.currentMenu) {
                case 0:
                    ReadBookMenu.showBrightnessDialog(menu);
                    break;
                case 1:
                    ReadBookMenu.showThemeDialog(menu);
                    break;
                case 2:
                    ReadBookMenu.showJumpDialog(menu);
                    break;
                case 3:
                    ReadBookMenu.showFontDialog(menu);
                    break;
                case 4:
                    ReadBookMenu.showSettingDialog(menu);
                    break;
                case 5:
                    // This is the only case that calls an instance method on the menu; the other
                    // five cases go through static ReadBookMenu helpers.
                    menu.showMusicMenu();
                    break;
                default:
                    break;
            }
        }
    }

}
