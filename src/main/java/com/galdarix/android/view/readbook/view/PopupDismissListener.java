package com.galdarix.android.view.readbook.view;

import android.widget.PopupWindow;

/**
 * When a popup closes and musicOpen is set, it reopens the settings panel picked by currentMenu.
 */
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
        if (menu.musicOpen) {
            // Values 0 to 5 map to font, spacing, page mode, colour, brightness and music. Any
            // other value reopens nothing.
            switch (menu.currentMenu) {
                case 0:
                    menu.showFontDialog();
                    break;
                case 1:
                    menu.showSpacingDialog();
                    break;
                case 2:
                    menu.showPageModeDialog();
                    break;
                case 3:
                    menu.showColorDialog();
                    break;
                case 4:
                    menu.showBrightnessDialog();
                    break;
                case 5:
                    menu.showMusicMenu();
                    break;
                default:
                    break;
            }
        }
    }

}
