/*
 * Uncaught-exception handler that installs itself as the process default on construction and
 * remembers the previous default. On a crash it calls cancelAll on the DownloadManager and
 * FontLoader singletons. Then, only if a previous handler existed, it logs the stack trace through
 * EventLogger with code "101" and passes the crash on to that handler.
 */
package com.galdarix.android.common.exception;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.log.FontLoader;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常处理
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String errorCode = "101";
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        DownloadManager.getInstance().cancelAll();
        FontLoader.getInstance().cancelAll();
        if (defaultHandler != null) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            EventLogger.INSTANCE.logError(errorCode, sw.toString(), true);
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
