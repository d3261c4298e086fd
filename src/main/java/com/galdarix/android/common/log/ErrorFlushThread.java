/*
 * Thread that, once started, runs ErrorLogger.flushLog a single time, so a batch of error entries
 * is written off the caller's thread.
 */
package com.galdarix.android.common.log;

final class ErrorFlushThread extends Thread {

    private ErrorLogger errorLogger;

    ErrorFlushThread(ErrorLogger obj) {
        super();
        this.errorLogger = obj;
    }

    @Override
    public final void run() {
        this.errorLogger.flushLog();
    }
}
