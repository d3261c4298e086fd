/*
 * Closes ActivityLauncher.nightDialog on tap and clears the static reference. It does nothing when
 * that dialog is null or already hidden.
 */
package com.galdarix.android.common.util;

import android.view.View;

final class ClosePopupClickListener implements View.OnClickListener {
    ClosePopupClickListener() {
    }

    @Override
    public final void onClick(View v) {
        if (ActivityLauncher.nightDialog != null && ActivityLauncher.nightDialog.isShowing()) {
            ActivityLauncher.nightDialog.dismiss();
            ActivityLauncher.nightDialog = null;
        }
    }
}
