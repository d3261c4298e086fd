/*
 * Tracks the page cache seek bar. While dragging, it shows the one-based value and marks settings
 * as open. On release it logs that value and stores it as the settings' columns.
 */
package com.galdarix.android.view.readbook.view;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;

final class PageCacheSeekListener implements SeekBar.OnSeekBarChangeListener {
	private SeekBar delay;
	private TextView pageNumber;
	private ReadBookMenu parent;

	PageCacheSeekListener(ReadBookMenu menu, SeekBar seekBar, TextView valueText) {
		super();
		this.parent = menu;
		this.delay = seekBar;
		this.pageNumber = valueText;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.parent.settingsOpen = true;
		// The value is reread from the bar and replaces the progress argument; progress 4 shows
		// "5".
		progress = this.delay.getProgress();
		this.pageNumber.setText(new StringBuilder(String.valueOf(progress + 1)).
				toString());
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The same plus one is stored, so progress 0 saves 1 and the display always matches the
		// saved value.
		int cacheSize = this.delay.getProgress() + 1;
		ErrorLogger.INSTANCE.appendLog(
				"[READ-MENUON-MORESET-CACHE=" + cacheSize + "]", false);
		this.parent.activity.getSettings().setColumns(cacheSize);
	}
}
