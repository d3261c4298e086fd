/*
 * Toggles playback through the host activity's music helper: a playing helper is paused, otherwise
 * play() is called; only the play path writes a log entry.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class GarvolioPlayClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioPlayClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		if(this.parent.activity.garvoLioHelper.isPlaying()) {
			this.parent.activity.garvoLioHelper.pause();
		}
		else {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-PLAY]", false);
			this.parent.activity.garvoLioHelper.play();
		}
	}
}
