/*
 * Flips the reader setting read by isChecked when its toggle in the menu is tapped. It logs the
 * state before the flip, swaps the toggle image and stores the new value.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;

final class BarToggleClick implements View.OnClickListener {
	private ImageButton toggleBtn;
	private ReadBookMenu parent;

	BarToggleClick(ReadBookMenu menu, ImageButton button) {
		super();
		this.parent = menu;
		this.toggleBtn = button;
	}

	@Override
	public final void onClick(View view) {
		boolean enabled = true;
		// Marking settings as open makes the Back key and the menu-off button call
		// applySettingsChange when the menu closes.
		this.parent.settingsOpen = true;
		if(this.parent.activity.getSettings().isChecked()) {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-BAR=ON]", false);
		}
		else {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-BAR=OFF]", false);
		}
		// enabled ends as the inverse of the current value, so checked true stores false.
		if(this.parent.activity.getSettings().isChecked()) {
			enabled = false;
		}

		ReadBookMenu.applyToggleImage(this.toggleBtn, enabled);
		this.parent.activity.getSettings().setChecked(enabled);
	}
}
