/*
 * Resets the more-settings panel to the stored reader settings. It reloads the settings through
 * the activity, then pushes the page cache value, the orientation label and the four toggle images
 * back into the widgets given at construction. It also marks settings as open, so the close path
 * applies them.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;

final class DefaultSettingsClick implements View.OnClickListener {
	private ReadBookMenu parent;
	private SeekBar sizeSeek;
	private TextView sizeText;
	private TextView orientationText;
	private ImageButton toggleOneBtn;
	private ImageButton toggleSecondBtn;
	private ImageButton toggleThirdBtn;
	private ImageButton toggleFourthBtn;

	DefaultSettingsClick(ReadBookMenu menu, SeekBar seekBar, TextView valueText,
			TextView directionText, ImageButton barButton, ImageButton volumeKeyButton, ImageButton bgLightButton,
			ImageButton leftReadButton) {
		super();
		this.parent = menu;
		this.sizeSeek = seekBar;
		this.sizeText = valueText;
		this.orientationText = directionText;
		this.toggleOneBtn = barButton;
		this.toggleSecondBtn = volumeKeyButton;
		this.toggleThirdBtn = bgLightButton;
		this.toggleFourthBtn = leftReadButton;
	}

	@Override
	public final void onClick(View view) {
		this.parent.settingsOpen = true;
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DEFAULT]", false);
		// The reload must run first, because every value below is read from the reloaded settings.
		this.parent.activity.reloadSettings();
		// A max of 9 with a one-based display gives values 1 to 10; columns 3 becomes progress 2
		// and shows "3".
		this.sizeSeek.setMax(9);
		this.sizeSeek.setProgress(this.parent.activity.getSettings().getColumns()
				- 1);
		this.sizeSeek.setSecondaryProgress(
				this.parent.activity.getSettings().getColumns() - 1);
		this.sizeText.setText(new StringBuilder().append(
				this.parent.activity.getSettings().getColumns()).toString());
		TextView directionView = this.orientationText;
		String label;
		// Selectable picks the second orientation label, otherwise the first, the same index that
		// ScreenDirectionItemClick uses.
		if(this.parent.activity.getSettings().isSelectable()) {
			label = this.parent.orientationLabels[1];
		}
		else {
			label = this.parent.orientationLabels[0];
		}

		directionView.setText(label);
		ReadBookMenu.applyToggleImage(this.toggleOneBtn,
				this.parent.activity.getSettings().isChecked());
		ReadBookMenu.applyToggleImage(this.toggleSecondBtn,
				this.parent.activity.getSettings().isFocusable());
		ReadBookMenu.applyToggleImage(this.toggleThirdBtn,
				this.parent.activity.getSettings().isVisible());
		ReadBookMenu.applyToggleImage(this.toggleFourthBtn,
				this.parent.activity.getSettings().isEnabled());
	}
}
