/*
 * Logs the recommend tap and opens an SMS through AppUtils.sendSms. The recipient is empty, and
 * the body joins two string resources: the detailed text followed by the added content.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

final class RecommendClickListener implements View.OnClickListener {
    private Activity activity;

    RecommendClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-RECOMMEND]", false);
        AppUtils.sendSms(this.activity, "", AppUtils.getString(R.string.menu_tell_friends_detailed) + AppUtils.getString(R.string.menu_select_text_sendsms_add_content));
    }
}
