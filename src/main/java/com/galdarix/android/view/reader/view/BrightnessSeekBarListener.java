/*
 * Applies screen brightness live while the seek bar moves and stores it when the drag ends. Both
 * callbacks read progress from the bar given at construction, not the one passed in. Both add 5,
 * so progress 0 gives 5 and progress 50 gives 55.
 */
package com.galdarix.android.view.reader.view;

import android.widget.SeekBar;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private ReadMenuController reader;
	
	//亮度调节seekbar
	private SeekBar seekBar;
	
	BrightnessSeekBarListener(ReadMenuController controller, SeekBar bar) {
		this.reader = controller;
		this.seekBar = bar;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		int progress = seekBar.getProgress();
		int content = progress + 5;
		AppUtils.setBrightness(reader.activity, content);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		int progress = seekBar.getProgress();
		int content = progress + 5;
		ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-ADJUSTBRIGHTNESS="+content+"]", false);
		// The value is stored in one of two settings fields depending on isClickable, which
		// ThemeSelectClickListener also clears; the settings are saved in both cases.
		if(reader.activity.getSettings().isClickable()) {
			reader.activity.getSettings().setOffset(content);
		} else {
			reader.activity.getSettings().setMaxSize(content);
		}
		PreferenceStore.saveReaderSettings(reader.activity.getSettings());
	}

}
