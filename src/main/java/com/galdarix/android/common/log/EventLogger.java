/*
 * Buffers event-log entries and appends them to one log file: API and file request timings,
 * errors, startup and tab refresh times, and performance readings. Each log method builds an entry
 * of the form "@[#(type)" + header + "#(field)"... + "#]@", catches its own exceptions and hands
 * the entry to appendEntry. appendEntry either writes at once through flushToFile or waits until
 * 200 entries are pending and then starts an EventFlushThread. The file path depends on whether
 * external storage is mounted; readLogFile reads it back, and prepareLogDir deletes the log path.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.ApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 事件日志
 */
public enum EventLogger {

    INSTANCE;

    /**
     * Number of entries appended since the last flush; flushToFile resets it to 0.
     */
    private int pendingCount;
    private StringBuffer buffer = null;

    EventLogger() {
        pendingCount = 0;
        buffer = new StringBuffer();
    }

    private void appendEntry(String entry, boolean flag) {
        pendingCount++;
        // The log methods already end each entry with "\n", so this extra newline leaves an empty
        // line after each entry.
        buffer.append(entry + "\n");
        // flag为false时立即写入文件，否则累计到200条后由线程写入
        if (!flag) {
            flushToFile();
        } else if (pendingCount >= 200) {
            EventFlushThread mThread = new EventFlushThread(this);
            mThread.start();
        }
    }

    public static void prepareLogDir() {
        String logPath = null;
        if (AppUtils.isSdCardMounted()) {
            logPath = ApiClient.findFile(AppPaths.appRootDir + "log");
        } else {
            logPath = ApiClient.findFile("/haier/log");
        }
        // Removes the resolved log path and everything under it.
        FileUtils.deleteRecursively(logPath);
    }

    /**
     * 读取存储的事件日志
     */
    public static String readLogFile() {
        BufferedReader reader = null;
        try {
            // 打开日志文件
            File logFile = null;
            if (AppUtils.isSdCardMounted()) {
                logFile = new File(AppUtils.getExternalStoragePath() + AppPaths.appRootDir + "log");
            } else {
                logFile = new File(AppUtils.getExternalStoragePath() + "/haier/log");
            }
            // A missing, unreadable or non-regular file, or any read error, yields an empty
            // string.
            if (!logFile.exists() || !logFile.canRead() || !logFile.isFile()) {
                return "";
            }
            reader = new BufferedReader(new FileReader(logFile));
            StringBuffer result = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 刷到文件
     */
    public final void flushToFile() {
        try {
            // An empty buffer returns at once, so a flush thread that starts after another flush
            // has already run writes nothing.
            if (buffer == null || buffer.length() <= 0) {
                return;
            }
            String value = buffer.toString();
            // The buffer and count are cleared before writing, so if the file has reached the size
            // limit, the batch is dropped rather than kept for later.
            pendingCount = 0;
            buffer.setLength(0);
            File file = null;
            if (AppUtils.isSdCardMounted()) {
                file = new File(AppUtils.getExternalStoragePath() + AppPaths.appRootDir + "log");
                // 如果日志文件不存在或者小于100K,向日志文件中添加当前内容
                if (!file.exists() || file.length() < 102400L) {
                    ApiClient.writeFile(value.getBytes(), AppPaths.appRootDir, "log", false, true);
                }
            } else {
                file = new File(AppUtils.getExternalStoragePath() + "/haier/log");
                // 如果日志文件不存在或者小于100K,向日志文件中添加当前内容
                if (!file.exists() || file.length() < 102400L) {
                    ApiClient.writeFile(value.getBytes(), "/haier/", "log", false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the logCache path through ApiClient.findFile: under the app root when external
     * storage is mounted, otherwise under the fallback root.
     */
    public static String getLogCacheDir() {
        if (AppUtils.isSdCardMounted()) {
            return ApiClient.findFile(AppPaths.appRootDir + "logCache");
        } else {
            return ApiClient.findFile("/haier/logCache");
        }
    }

    private static String buildHeader() {
        // Header fields, in order: version name, device id, current time, OS version, device
        // model, device id again, getImsi, channel id, carrier and account real name. If
        // getAccount() returns null, as ErrorLogger allows for, this throws, and the calling
        // method's catch drops the entry.
        return "#(" + AppUtils.getVersionName() + ")#(" + AppUtils.getDeviceId()
                + ")#(" + AppUtils.getCurrentTime() + ")#(" + AppUtils.getOsVersion() + ")#(" + AppUtils.getDeviceModel() + ")#("
                + AppUtils.getDeviceId() + ")#(" + AppUtils.getImsi() + ")#(" + AppUtils.getChannelId() + ")#(" + AppUtils.getCarrier() + ")#("
                + AccountManager.INSTANCE.getAccount().getRealName() + ")";
    }

    /**
     * 记录系统的API请求
     */
    public final void logApiRequest(String url, String params, String hagCode, int reqId,
                                    long costTime) {
        try {
            StringBuffer entry = new StringBuffer();
            entry.append("@[#(apiRequest)");
            entry.append(buildHeader());
            // Example: url "/a", params "p=1", hagCode "0", reqId 7 and costTime 120 give
            // "#(/a)#(p=1)#(0)#(7)#(120)#]@" after the header.
            entry.append("#(" + url + ")#(" + params + ")#("
                    + hagCode + ")#(" + reqId + ")");

            entry.append("#(" + costTime + ")");
            entry.append("#]@\n");
            // Passes false, so appendEntry writes the entry to the file at once. The other log
            // methods do the same, except logError.
            appendEntry(entry.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录系统的文件请求
     */
    public final void logFileRequest(String url, String path, String action,
                                     int reqId, long costTime) {
        try {
            StringBuffer entry = new StringBuffer();
            entry.append("@[#(fileRequest)");
            entry.append(buildHeader());
            entry.append("#(" + url + ")#(" + path + ")#("
                    + action + ")#(" + reqId + ")");

            entry.append("#(" + costTime + ")");
            entry.append("#]@\n");
            appendEntry(entry.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录系统错误
     */
    public final void logError(String code, String message, boolean flag) {
        try {
            String entry = "@[#(errlog)" + buildHeader() + "#("
                    + code + ")#(" + message + ")#]@\n";
            // The caller's flag goes straight to appendEntry: false writes now, and true buffers
            // toward the 200-entry batch. CrashHandler passes true.
            appendEntry(entry, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录主界面第一次进入系统的时间
     */
    public final void logFirstIntoTime(long costTime) {
        try {
            String entry = "@[#(firstIntoTime)" + buildHeader()
                    + "#(" + costTime + ")#]@\n";
            appendEntry(entry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录标签栏刷新页面的时间
     */
    public final void logTabFlushTime(long costTime, String tabId) {
        try {
            // Example: logTabFlushTime(350, "3") appends "#(3)#(350)#]@" after the header, with
            // the tab id first.
            String entry = "@[#(tabFlushTime)" + buildHeader()
                    + "#(" + tabId + ")#(" + costTime + ")#]@\n";
            appendEntry(entry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录阅读统计事件（打开书籍后延时写入）
     */
    public final void logEvent(String channelId, String deviceId, String appVersion) {
        try {
            String entry = "@[#(event)" + buildHeader() + "#(" + channelId + ")#("
                    + deviceId + ")#(" + appVersion + ")#]@\n";
            appendEntry(entry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录性能事件日志
     */
    public final void logPerformance(int power, int signal, long netpower) {
        try {
            // The fields follow the parameter order: power, signal, netpower.
            String entry = "@[#(performance)" + buildHeader()
                    + "#(" + power + ")#("
                    + signal + ")#(" + netpower + ")#]@\n";
            appendEntry(entry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
