/*
 * Opens the about dialog through ActivityLauncher.showAboutDialog on tap, without logging.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

final class OpenHelpClickListener implements View.OnClickListener {
    private Activity activity;

    OpenHelpClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActivityLauncher.showAboutDialog(this.activity);
    }
}
