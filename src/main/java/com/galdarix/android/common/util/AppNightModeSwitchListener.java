/*
 * Toggles the app-wide night mode on each tap, taking the current state from the isOpenAppNightKey
 * preference. Turning it off hides the night controls and returns screen brightness to the system
 * value. Turning it on shows them and applies the level of the shared
 * ActivityLauncher.nightSeekBar. In both directions, when isOpenBookNightKey is set, the saved
 * reader ViewStyle is made clickable to match the new app state.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.ViewStyle;

final class AppNightModeSwitchListener implements View.OnClickListener {
    private Activity activity;
    private ImageButton button;
    private LinearLayout layout;
    private TextView label;

    AppNightModeSwitchListener(ImageButton imageButton, LinearLayout linearLayout, TextView textView, Activity activity2) {
        this.button = imageButton;
        this.layout = linearLayout;
        this.label = textView;
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        boolean z;
        if (!PreferenceStore.getAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D.booleanValue())) {
            z = true;
        } else {
            z = false;
        }
        // The toggle image gets the new state, which is the inverse of the stored flag, before the
        // flag itself is written below.
        ActivityLauncher.setToggleImage(this.button, z);
        ViewStyle loadReaderSettings = PreferenceStore.loadReaderSettings();
        // This branches on the old value. True means night mode was on and is now being switched
        // off.
        if (PreferenceStore.getAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D.booleanValue())) {
            // The reader style follows the app switch only when book night mode is also on.
            // Otherwise its clickable value stays as saved.
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E.booleanValue())) {
                loadReaderSettings.setClickable(false);
                PreferenceStore.saveReaderSettings(loadReaderSettings);
            }
            PreferenceStore.putAppBoolean("isOpenAppNightKey", false);
            // INVISIBLE, not GONE, so the controls keep their layout space.
            this.layout.setVisibility(View.INVISIBLE);
            ActivityLauncher.nightSeekBar.setVisibility(View.INVISIBLE);
            this.label.setVisibility(View.INVISIBLE);
            // Brightness goes back to whatever AppUtils.getSystemBrightness reports, not to the
            // seek bar value.
            AppUtils.setBrightness(this.activity, AppUtils.getSystemBrightness());
            ErrorLogger.INSTANCE.appendLog("[T3-H1-NIGHTSETTING-OFF]", false);
            return;
        }
        if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E.booleanValue())) {
            loadReaderSettings.setClickable(true);
            PreferenceStore.saveReaderSettings(loadReaderSettings);
        }
        PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
        this.layout.setVisibility(View.VISIBLE);
        ActivityLauncher.nightSeekBar.setVisibility(View.VISIBLE);
        this.label.setVisibility(View.VISIBLE);
        // This uses the same offset as BrightnessSeekBarListener: a seek bar progress of 0 gives
        // brightness 5, and progress 40 gives 45.
        AppUtils.setBrightness(this.activity, ActivityLauncher.nightSeekBar.getProgress() + 5);
        ErrorLogger.INSTANCE.appendLog("[T3-H1-NIGHTSETTING-ON]", false);
    }
}
