/*
 * Sets reading-screen brightness from a seek bar. Every progress change applies the brightness to
 * the activity at once; releasing the bar logs the value and saves it into the reader settings.
 */
package com.galdarix.android.view.readbook.view;

import android.widget.SeekBar;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * Brightness seek bar listener.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private ReadBookMenu owner;
    private SeekBar seekBar;

    BrightnessSeekListener(final ReadBookMenu owner, final SeekBar seekBar) {
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromTouch) {
        // Reads the stored seek bar rather than the callback argument and adds 5, so progress 0
        // gives brightness 5 and progress 50 gives 55.
        int brightness = this.seekBar.getProgress() + 5;
        AppUtils.setBrightness(owner.activity, brightness);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar bar) {

    }

    @Override
    public final void onStopTrackingTouch(final SeekBar bar) {
        int brightness = seekBar.getProgress() + 5;
        ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-ADJUSTBRIGHTNESS=" + brightness + "]", false);
        // The value goes to setOffset or setMaxSize depending on isClickable, and the whole
        // settings object is then saved.
        if (owner.activity.getSettings().isClickable()) {
            owner.activity.getSettings().setOffset(brightness);
        } else {
            owner.activity.getSettings().setMaxSize(brightness);
        }
        PreferenceStore.saveReaderSettings(owner.activity.getSettings());

    }
}
