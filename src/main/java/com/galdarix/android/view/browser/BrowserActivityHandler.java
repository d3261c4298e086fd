/*
 * A Handler that, on any message, loads the URL carried in the activity's current intent; onCreate
 * sends it an empty message delayed by one second.
 */
package com.galdarix.android.view.browser;

import android.os.Handler;
import android.os.Message;

final class BrowserActivityHandler extends Handler {
    private MySpaceBrowserActivity activity;

    BrowserActivityHandler(MySpaceBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.loadIntentUrl(activity.getIntent());
    }
}
