/*
 * Reschedules the push alarm once the device finishes booting, but only when the stored push
 * switch is on and AppUtils reports push support; the first run comes one minute after boot, then
 * every pushTimeSpace milliseconds, one hour by default.
 */
package com.galdarix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.service.Server;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceStore.getAppBoolean("isPushOpenKey", PreferenceStore.FLAG_TRUE) && AppUtils.isPushSupported()) {
            if (intent.getAction() != null && !"".equals(intent.getAction())) {
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    Server.startAlarm(context, 60 * 1000L, PreferenceStore.getAppLong("pushTimeSpace", 3600000L));
                }
            }
        }
    }
}
