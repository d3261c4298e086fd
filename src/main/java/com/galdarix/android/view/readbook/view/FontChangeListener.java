/*
 * Logs a change-font tap and asks ReadBookMenu to open the font list dialog for the menu passed in
 * at construction.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

/**
 * 字体改变按钮监听类
 */
final class FontChangeListener implements View.OnClickListener {

    /**
     * 阅读菜单
     */
    private ReadBookMenu panel;

    /**
     * 构造函数
     * @param panel 阅读菜单
     */
    FontChangeListener(ReadBookMenu panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View arg0) {
        ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGEFONT]", false);
        // Any exception from opening the dialog is only printed, so it never propagates out of
        // onClick.
        try {
            ReadBookMenu.showFontListDialog(panel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
