/*
 * Toggles the book night-mode preference isOpenBookNightKey on each tap. It updates the button
 * image to the new state and logs the new value. It then sets the saved reader ViewStyle clickable
 * to match the current app night-mode flag and saves the style.
 */
package com.galdarix.android.common.util;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.ViewStyle;

final class NightModeToggleListener implements View.OnClickListener {
    private ImageButton button;

    NightModeToggleListener(ImageButton imageButton) {
        this.button = imageButton;
    }

    @Override
    public final void onClick(View v) {
        boolean z;
        if (!PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E.booleanValue())) {
            z = true;
        } else {
            z = false;
        }
        // The image shows the new state, the inverse of the stored flag, and is set before the
        // flag flips.
        ActivityLauncher.setToggleImage(this.button, z);
        if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E.booleanValue())) {
            PreferenceStore.putAppBoolean("isOpenBookNightKey", false);
            ErrorLogger.INSTANCE.appendLog("[T3-H1-NIGHTSETTING-SYNCHRONOUS=OFF]", false);
        } else {
            PreferenceStore.putAppBoolean("isOpenBookNightKey", true);
            ErrorLogger.INSTANCE.appendLog("[T3-H1-NIGHTSETTING-SYNCHRONOUS=ON]", false);
        }
        ViewStyle loadReaderSettings = PreferenceStore.loadReaderSettings();
        // Unlike AppNightModeSwitchListener, this runs for either book flag value. After a tap,
        // the style's clickable value always mirrors isOpenAppNightKey.
        if(PreferenceStore.getAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D.booleanValue())){
            loadReaderSettings.setClickable(true);
        } else {
            loadReaderSettings.setClickable(false);
        }
        PreferenceStore.saveReaderSettings(loadReaderSettings);
    }
}
