/*
 * Moves the music player's play mode one step per click: repeat all, then repeat one, then
 * shuffle, then sequence, then back to repeat all. Each step sets the loop button's background to
 * the new mode's icon for the current theme, sets the mode, logs it and shows a toast. If the
 * current mode matches none of the four, nothing changes.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;

final class GarvolioModeClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	GarvolioModeClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		// Each icon array is indexed by menu.themeIndex, so every array needs an entry for each
		// theme index in use.
		if (menu.activity.musicPlayer.getPlayMode() == menu.activity.musicPlayer
				.modeRepeatAll) {
			Drawable drawable = AppUtils.createStateDrawable(
					menu.activity, ReaderThemeResources.singleCycleIcons[menu.themeIndex]);
			menu.loopModeImage.setBackgroundDrawable(drawable);
			menu.activity.musicPlayer
					.setPlayMode(menu.activity.musicPlayer.modeRepeatOne);
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-MODE=danquxunhuan]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_single, false);
		} else if (menu.activity.musicPlayer.getPlayMode() == menu.activity.musicPlayer
				.modeRepeatOne) {
			Drawable drawable = AppUtils.createStateDrawable(
					menu.activity, ReaderThemeResources.randomPlayIcons[menu.themeIndex]);
			menu.loopModeImage.setBackgroundDrawable(drawable);
			menu.activity.musicPlayer
					.setPlayMode(menu.activity.musicPlayer.modeShuffle);
			ErrorLogger.INSTANCE
					.appendLog("[READ-MENUON-GARVOLIO-MODE=suijibofang]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_random, false);
		} else if (menu.activity.musicPlayer.getPlayMode() == menu.activity.musicPlayer
				.modeShuffle) {
			Drawable drawable = AppUtils.createStateDrawable(
					menu.activity, ReaderThemeResources.listSingleCircleIcons[menu.themeIndex]);
			// Shuffle moves to sequence; its icon comes from listSingleCircleIcons and its toast
			// is the single-circle string, even though those names differ from the mode's name.
			menu.loopModeImage.setBackgroundDrawable(drawable);
			menu.activity.musicPlayer
					.setPlayMode(menu.activity.musicPlayer.modeSequence);
			ErrorLogger.INSTANCE
					.appendLog("[READ-MENUON-GARVOLIO-MODE=shunxubofang]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_single_circle, false);
		} else if (menu.activity.musicPlayer.getPlayMode() == menu.activity.musicPlayer
				.modeSequence) {
			Drawable drawable = AppUtils.createStateDrawable(
					menu.activity, ReaderThemeResources.orderCycleIcons[menu.themeIndex]);
			// Sequence returns to repeat all, which closes the four-step cycle.
			menu.loopModeImage.setBackgroundDrawable(drawable);
			menu.activity.musicPlayer
					.setPlayMode(menu.activity.musicPlayer.modeRepeatAll);
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-MODE=xunhuanbofang]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_circle, false);
		}
	}
}
