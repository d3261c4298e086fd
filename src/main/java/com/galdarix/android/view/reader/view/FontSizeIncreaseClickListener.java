/*
 * Raises the reader's size value from getMode by 2 with a ceiling of 32, then saves the settings,
 * reapplies the theme and redraws the book. Afterwards the decrease button is always enabled and
 * opaque, while the increase button is dimmed and disabled only when the ceiling is reached.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * Increase font size button's click listener.
 */
final class FontSizeIncreaseClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	private ImageButton increaseButton;
	private ImageButton decreaseButton;
	
	FontSizeIncreaseClickListener(ReadMenuController panel, 
			                      ImageButton increaseButton,
								  ImageButton decreaseButton) {
		this.panel = panel;
		this.increaseButton = increaseButton;
		this.decreaseButton = decreaseButton;
	}

	
	@Override
	public final void onClick(View v) {
		// Example: 28 gives 30, which is below 32, so 30 is stored and both buttons stay active;
		// 30 or 31 gives 32 or 33, so the else branch stores exactly 32.
		int i = panel.activity.getSettings().getMode() + 2;
		if (i < 32) {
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
			ErrorLogger.INSTANCE.appendLog("[READ-SET-SIZE=32]", false);
			panel.activity.getSettings().setMode(32);
			PreferenceStore.saveReaderSettings(panel.activity.getSettings());
		    panel.activity.applyReadingTheme();
		    panel.activity.refreshBookView(true);
		    // Alpha 102 out of 255 leaves the disabled button at 40 percent opacity.
		    increaseButton.getBackground().setAlpha(102);
		    increaseButton.getDrawable().setAlpha(102);
		    increaseButton.setEnabled(false);
			decreaseButton.getBackground().setAlpha(255);
		    decreaseButton.getDrawable().setAlpha(255);
			decreaseButton.setEnabled(true);     
		}
	}
}
