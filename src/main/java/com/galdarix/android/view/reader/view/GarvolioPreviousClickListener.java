/*
 * Click handler that logs the tap and calls previous() on the activity's music player; no menu
 * state is changed.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class GarvolioPreviousClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	GarvolioPreviousClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-PREVIOUS]", false);
		menu.activity.musicPlayer.previous();
	}
}
