/*
 * Applies a theme chosen in the reader menu. It logs the font and background colours, writes them
 * and the six position and alpha values into the activity's settings, saves the settings,
 * reapplies the theme, redraws the book view and hides all menus.
 */
package com.galdarix.android.view.reader.view;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

final class ThemeColorCallback implements PageTransformCallback {
	private ReadMenuController menu;

	ThemeColorCallback(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onPageTransform(int fontColor, int backgroundColor,
			float curBackgroundX, float curBackgroundY, float nextBackgroundX,
			float nextBackgroundY, float alphaX, float alphaY) {
		ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME-FONTCOLOR="
				+ fontColor + "]", false);
		ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME-BGCOLOR="
				+ backgroundColor + "]", false);
		// Padding is always 5 here, and every setter runs before saveReaderSettings, so the stored
		// copy holds the whole theme.
		menu.activity.getSettings().setPadding(5);
		menu.activity.getSettings().setShadowColor(backgroundColor);
		menu.activity.getSettings().setTextColor(fontColor);
		menu.activity.getSettings().setFillColor(backgroundColor);
		menu.activity.getSettings().setBorderColor(fontColor);
		// The position and alpha arguments go through the width, height, max width, max height,
		// corner radius and elevation setters, in that order.
		menu.activity.getSettings().setWidth(curBackgroundX);
		menu.activity.getSettings().setHeight(curBackgroundY);
		menu.activity.getSettings().setMaxWidth(nextBackgroundX);
		menu.activity.getSettings().setMaxHeight(nextBackgroundY);
		menu.activity.getSettings().setCornerRadius(alphaX);
		menu.activity.getSettings().setElevation(alphaY);
		PreferenceStore.saveReaderSettings(menu.activity.getSettings());
		menu.activity.applyReadingTheme();
		menu.activity.refreshBookView(false);
		menu.hideAllMenus();
	}
}
