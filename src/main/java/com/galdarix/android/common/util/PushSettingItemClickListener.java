/*
 * Stores the push choice picked from the list built by ShowPushSettingsListener. The dialog is
 * cancelled first. The row position then decides which one of the three push flags becomes true.
 */
package com.galdarix.android.common.util;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.view.dialog.BaseDialog;

final class PushSettingItemClickListener implements AdapterView.OnItemClickListener {
    private BaseDialog dialog;

    PushSettingItemClickListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialog.cancel();
        // Each case sets exactly one of isPushOpenKey, isPushCloseTimeKey and isPushCloseKey. For
        // example, position 1 leaves only isPushCloseTimeKey true. Positions above 2 change no
        // flags, although the dialog has already been cancelled.
        switch (position) {
            case 0:
                PreferenceStore.putAppBoolean("isPushOpenKey", true);
                PreferenceStore.putAppBoolean("isPushCloseTimeKey", false);
                PreferenceStore.putAppBoolean("isPushCloseKey", false);
                return;
            case 1:
                PreferenceStore.putAppBoolean("isPushOpenKey", false);
                PreferenceStore.putAppBoolean("isPushCloseTimeKey", true);
                PreferenceStore.putAppBoolean("isPushCloseKey", false);
                return;
            case 2:
                PreferenceStore.putAppBoolean("isPushOpenKey", false);
                PreferenceStore.putAppBoolean("isPushCloseTimeKey", false);
                PreferenceStore.putAppBoolean("isPushCloseKey", true);
                return;
            default:
                return;
        }
    }
}
