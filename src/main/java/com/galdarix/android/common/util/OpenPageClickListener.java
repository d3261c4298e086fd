/*
 * Opens the night dialog through ActivityLauncher.showNightDialog on tap, without logging.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

final class OpenPageClickListener implements View.OnClickListener {
    private Activity activity;

    OpenPageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActivityLauncher.showNightDialog(this.activity);
    }
}
