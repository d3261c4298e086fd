/*
 * Lowers the reader's size value from getMode by 2 with a floor of 13, then saves the settings,
 * reapplies the theme and redraws the book. Afterwards the increase button is always enabled and
 * opaque, while the decrease button is dimmed and disabled only when the floor is reached.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * Decrease the font size button's click listener.
 */
final class FontSizeDecreaseClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	private ImageButton increaseButton;
	private ImageButton decreaseButton;
	
	FontSizeDecreaseClickListener(ReadMenuController panel,
			                      ImageButton increaseButton,
								  ImageButton decreaseButton) {
		this.panel = panel;
		this.increaseButton = increaseButton;
		this.decreaseButton = decreaseButton;
	}
	
	
	@Override
	public final void onClick(View v) {
		// Example: 17 gives 15, which is above 13, so 15 is stored and both buttons stay active;
		// 15 or 14 gives 13 or 12, so the else branch stores exactly 13.
		int i = panel.activity.getSettings().getMode() - 2;
		if (i > 13) {
			ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=" + i + "]", false);
			panel.activity.getSettings().setMode(i);
			// Saving follows setMode, so the stored settings hold the new size before the theme
			// and view are refreshed.
			PreferenceStore.saveReaderSettings(panel.activity.getSettings());
			panel.activity.applyReadingTheme();
			panel.activity.refreshBookView(true);
			increaseButton.getBackground().setAlpha(255);
			increaseButton.getDrawable().setAlpha(255);
			increaseButton.setEnabled(true);
			decreaseButton.getBackground().setAlpha(255);
			decreaseButton.getDrawable().setAlpha(255);
			decreaseButton.setEnabled(true);
		} else {
			ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=13]", false);
			panel.activity.getSettings().setMode(13);
		    PreferenceStore.saveReaderSettings(panel.activity.getSettings());
		    panel.activity.applyReadingTheme();
		    panel.activity.refreshBookView(true);
		    increaseButton.getBackground().setAlpha(255);
		    increaseButton.getDrawable().setAlpha(255);
			increaseButton.setEnabled(true);
			// Alpha 102 out of 255 draws the disabled button at 40 percent opacity.
			decreaseButton.getBackground().setAlpha(102);
			decreaseButton.getDrawable().setAlpha(102);
			decreaseButton.setEnabled(false);
		}
	}
}
