/*
 * Flips the reader setting read by isFocusable when the volume key toggle is tapped. It logs the
 * state before the flip, swaps the toggle image and writes back the inverted value.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;

final class VolumeKeyToggleClick implements View.OnClickListener {
	private ImageButton toggleBtn;
	private ReadBookMenu parent;

	VolumeKeyToggleClick(ReadBookMenu menu, ImageButton button) {
		super();
		this.parent = menu;
		this.toggleBtn = button;
	}

	@Override
	public final void onClick(View view) {
		boolean enabled = true;
		// Marking settings open makes the Back key or menu-off call applySettingsChange when the
		// menu closes.
		this.parent.settingsOpen = true;
		if(this.parent.activity.getSettings().isFocusable()) {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-VOLUMEKEY=ON]", false);
		}
		else {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-VOLUMEKEY=OFF]", false);
		}
		// A focusable value of true gives enabled false, and false gives true.
		if(this.parent.activity.getSettings().isFocusable()) {
			enabled = false;
		}

		ReadBookMenu.applyToggleImage(this.toggleBtn, enabled);
		this.parent.activity.getSettings().setFocusable(enabled);
	}
}
