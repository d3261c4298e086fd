/*
 * Handles the third line spacing button. It shows that button as selected and the other two as
 * unselected, then stores gravity 2 in the reader settings. It saves them and redraws the read
 * view at once.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

final class SpacePresetClick implements View.OnClickListener {
	/**
	 * spaceIndex picks the theme row of lineSpaceIcons; the last index picks the unselected image
	 * 0 or the selected image 1.
	 */
	private int spaceIndex;
	private Button noBtn;
	private Button oneHalfBtn;
	private Button twoBtn;
	private ReadBookMenu parent;

	SpacePresetClick(ReadBookMenu menu, Button noButton, int index, Button oneHalfButton, Button twoButton) {
		super();
		this.parent = menu;
		this.noBtn = noButton;
		this.spaceIndex = index;
		this.oneHalfBtn = oneHalfButton;
		this.twoBtn = twoButton;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-SET-SPACE=3]", false);
		// only the third button is shown in its selected state
		this.noBtn.setBackgroundResource(
				ReaderThemeResources.lineSpaceIcons[this.spaceIndex][0][0]);
		this.oneHalfBtn.setBackgroundResource(
				ReaderThemeResources.lineSpaceIcons[this.spaceIndex][1][0]);
		this.twoBtn.setBackgroundResource(
				ReaderThemeResources.lineSpaceIcons[this.spaceIndex][2][1]);
		// Settings are saved and applied here directly, not through settingsOpen, so the change
		// shows without closing the menu.
		this.parent.activity.getSettings().setGravity(2);
		PreferenceStore.saveReaderSettings(
				this.parent.activity.getSettings());
		this.parent.activity.applyReadSettings();
		this.parent.activity.restoreReadView(true);
	}
}
