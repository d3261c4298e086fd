/*
 * Sleeps three seconds on a separate thread, then sends a single event with channel id, device id
 * and version name to the event logger.
 */
package com.galdarix.android.view.reader;

import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.util.AppUtils;

/**
 * Background thread for delayed report.
 */
final class DelayedStatsThread extends Thread {

    @Override
    public final void run() {
        try {
            sleep(3000L);
            EventLogger.INSTANCE.logEvent(
                    AppUtils.getChannelId(),
                    AppUtils.getDeviceId(),
                    AppUtils.getVersionName());
        } catch (final InterruptedException e) {
            // An interrupt during the sleep ends the thread without logging.
            e.printStackTrace();
        }
    }
}
