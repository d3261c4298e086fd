/*
 * Click handler for the browser's title-bar button: it appends a home marker and the current
 * channel id to the error log, then resets the browser to its start page.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;

final class BrowserHomeClickListener implements View.OnClickListener {
    private MySpaceBrowserActivity activity;

    BrowserHomeClickListener(MySpaceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ErrorLogger.INSTANCE.appendLog("[T3-HOME]", false);
        // The channel id is read from the static ApplicationData at click time, so it is whatever
        // value was set there most recently.
        ErrorLogger.INSTANCE.appendLog("[" + ApplicationData.channelId + "]", false);

        activity.clearAndGoHome();
    }
}
