/*
 * Marks isTaduSettingGuideKey true on tap, then cancels ActivityLauncher.guideDialog and clears
 * it. The flag is stored even when the dialog is null or hidden.
 */
package com.galdarix.android.common.util;

import android.view.View;

final class TaduGuideDismissListener implements View.OnClickListener {
    TaduGuideDismissListener() {
    }

    @Override
    public final void onClick(View v) {
        PreferenceStore.putAppBoolean("isTaduSettingGuideKey", true);
        if (ActivityLauncher.guideDialog != null && ActivityLauncher.guideDialog.isShowing()) {
            ActivityLauncher.guideDialog.cancel();
            ActivityLauncher.guideDialog = null;
        }
    }
}
