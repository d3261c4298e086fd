/*
 * Takes a custom font colour, background colour and six spacing values from a
 * PageTransformCallback and writes them into the reader settings with theme index 5. It then
 * saves, applies, redraws and hides the menus. Each colour is written twice: the background to
 * shadow and fill, and the font to text and border.
 */
package com.galdarix.android.view.readbook.view;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.view.reader.view.PageTransformCallback;

final class ThemeColorSelectListener implements PageTransformCallback {

    private ReadBookMenu menu;

    ThemeColorSelectListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onPageTransform(int fontColor, int bgColor, float leftMargin, float topMargin, float lineSpacing, float paragraphSpacing, float letterSpacing, float charSpacing) {
        ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME-FONTCOLOR=" + fontColor + "]", false);
        ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME-BGCOLOR=" + bgColor + "]", false);
        // Index 5 marks the custom theme. NightModeListener's day branch reloads border and fill
        // from text and shadow colour for any index of 5 or more.
        menu.activity.getSettings().setPadding(5);
        menu.activity.getSettings().setShadowColor(bgColor);
        menu.activity.getSettings().setTextColor(fontColor);
        menu.activity.getSettings().setFillColor(bgColor);
        menu.activity.getSettings().setBorderColor(fontColor);
        // The six float arguments go, in order, to width, height, max width, max height, corner
        // radius and elevation.
        menu.activity.getSettings().setWidth(leftMargin);
        menu.activity.getSettings().setHeight(topMargin);
        menu.activity.getSettings().setMaxWidth(lineSpacing);
        menu.activity.getSettings().setMaxHeight(paragraphSpacing);
        menu.activity.getSettings().setCornerRadius(letterSpacing);
        menu.activity.getSettings().setElevation(charSpacing);
        // The settings are saved, applied and the page view restored, and only then are the menus
        // hidden.
        PreferenceStore.saveReaderSettings(menu.activity.getSettings());
        menu.activity.applyReadSettings();
        menu.activity.restoreReadView(false);
        menu.hideMenus();
    }
}
