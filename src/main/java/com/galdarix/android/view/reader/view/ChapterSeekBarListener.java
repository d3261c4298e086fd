/*
 * Drives the jump seek bar: each progress change updates the tip text with the position as a
 * percentage, dragging opens a tip popup, and releasing jumps the current book to that percentage.
 * Progress is read from panel.jumpSeekBar in hundredths of a percent, so 1234 reads as 12.34%. The
 * jump button passed in stays disabled until the first change after a jump.
 */
package com.galdarix.android.view.reader.view;

import android.widget.Button;
import android.widget.SeekBar;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ReaderThemeResources;

import java.text.DecimalFormat;

/**
 * Report progress change listener
 */
final class ChapterSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	private ReadMenuController panel;
	private Button button;
	/**
	 * Row of themeFillColors that supplies the enabled button's text color.
	 */
	private int colorLevel;
	/**
	 * Passed unchanged to showTipPopup together with toValue.
	 */
	private int fromValue;
	private int toValue;
	
	ChapterSeekBarListener(ReadMenuController panel, Button button, int colorLevel, int fromValue, int toValue) {
		this.panel = panel;
		this.button = button;
		this.colorLevel = colorLevel;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}
	
	
	@Override
	public final void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
		if (panel.tipText != null) {
			// Dividing by 100f and formatting with two decimals turns progress 5 into "0.05%".
			panel.tipText.setText( new DecimalFormat("0.00").format(panel.jumpSeekBar.getProgress() / 100f) + "%");
		}
		// The first change after a jump, when the button is still disabled, enables the button
		// once and runs markJumpProgressSet.
		if (!button.isEnabled() && !panel.jumpUpdated) {
			ReadMenuController.markJumpProgressSet(panel);
			button.setEnabled(true);
			button.setTextColor(ReaderThemeResources.themeFillColors[colorLevel][1]);
			button.getBackground().setAlpha(255);
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar bar) {
		ReadMenuController.showTipPopup(panel,  (panel.jumpSeekBar.getProgress() / 100) + "." + 
				(panel.jumpSeekBar.getProgress() % 100) + "%", fromValue, toValue);
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar bar) {
		ReadMenuController.dismissTipPopup(panel);
		// Percent as a float, so progress 10000 gives 100.0, which is the value jumpToPercent
		// receives.
		float t = panel.jumpSeekBar.getProgress() / 100f;
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-JUMPCHAPTER-JUMP=" + t + "]", false);
		if (t == 100) {
			new TaskLauncher().jumpToPercent(panel.activity, panel.activity.getReaderModel().getCurrentBook(), t);
		} else {
			new TaskLauncher().jumpToPercent(panel.activity, panel.activity.getReaderModel().getCurrentBook(), t);
		}
	}
}
