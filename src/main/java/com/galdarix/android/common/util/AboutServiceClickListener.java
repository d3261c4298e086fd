/*
 * Handles a tap on the about-service entry. It logs the tap, then asks AppUtils to dial the phone
 * number read from the menu_about_phonenumber2 string resource of the stored activity.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

final class AboutServiceClickListener implements View.OnClickListener {
    private Activity activity;

    AboutServiceClickListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-ABOUT-SERVICE]", false);
        AppUtils.dialNumber(this.activity, this.activity.getString(R.string.menu_about_phonenumber2));
    }
}
