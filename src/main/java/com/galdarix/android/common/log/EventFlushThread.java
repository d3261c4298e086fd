/*
 * Thread that, once started, runs EventLogger.flushToFile a single time, so buffered event entries
 * are written off the caller's thread.
 */
package com.galdarix.android.common.log;

final class EventFlushThread extends Thread {

    private EventLogger eventLogger;

    EventFlushThread(EventLogger obj) {
        super();
        this.eventLogger = obj;
    }

    @Override
    public final void run() {
        this.eventLogger.flushToFile();
    }
}
