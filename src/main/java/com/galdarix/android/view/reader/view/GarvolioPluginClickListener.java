/*
 * Handles the Garvolio plugin icon. While the stored first-click flag is false it shows the open
 * dialog; once the flag is true it pauses any playback and calls openDM on the player.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.PreferenceStore;

final class GarvolioPluginClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	GarvolioPluginClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DUOMIPLUGIN]", false);
		boolean isFirstClick = PreferenceStore.getAppBoolean(
				"isFirstClickGarvoLioIconKey", false);
		// The flag defaults to false, so it takes the dialog path until something stores true;
		// this handler never writes it.
		if (!isFirstClick) {
			ActivityLauncher.showGarvolioOpenDialog(menu.activity,
					menu.activity.musicPlayer);
		} else {
			if (menu.activity.musicPlayer.isPlaying()) {
				menu.activity.musicPlayer.pause();
			}
			menu.activity.musicPlayer.openDM();
		}
	}
}
