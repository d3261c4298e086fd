/*
 * Play and pause toggle. If the activity's music player is playing it pauses, otherwise it logs
 * the tap and starts playback, so only the play path is logged.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class GarvolioPlayClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	GarvolioPlayClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		if (menu.activity.musicPlayer.isPlaying()) {
			menu.activity.musicPlayer.pause();
		} else {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-PLAY]", false);
			menu.activity.musicPlayer.play();
		}
	}
}
