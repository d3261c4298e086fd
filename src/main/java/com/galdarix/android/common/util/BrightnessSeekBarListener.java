/*
 * Applies the level of the shared ActivityLauncher.nightSeekBar as live screen brightness while it
 * moves. Once the drag ends, it stores that level under appLightKey.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.widget.SeekBar;

import com.galdarix.android.common.log.ErrorLogger;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private Activity activity;

    BrightnessSeekBarListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This reads the static night seek bar rather than the seekBar argument. For example,
        // progress 20 applies brightness 25.
        AppUtils.setBrightness(this.activity, ActivityLauncher.nightSeekBar.getProgress() + 5);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the value at the end of a drag is persisted. Positions passed during the drag are
        // applied but not saved.
        int progress = ActivityLauncher.nightSeekBar.getProgress() + 5;
        PreferenceStore.putAppInt("appLightKey", progress);
        ErrorLogger.INSTANCE.appendLog("T3-H1-NIGHTSETTING-ADJUSTBRIGHTNESS=" + progress, false);
    }
}
