/*
 * Collects error entries for the signed-in account in an in-memory buffer and appends them to a
 * log file whose location depends on whether external storage is mounted. appendLog formats each
 * entry, then either flushes on the calling thread or, once 500 entries are pending, starts an
 * ErrorFlushThread that calls flushLog. flushLog empties the buffer and writes the batch only
 * while the file is missing or under 512000 bytes. readLogFile returns the same file's contents.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.ApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 错误日志
 */
public enum ErrorLogger {

    INSTANCE;

    /**
     * Number of entries appended since the last flush; flushLog resets it to 0.
     */
    private int pendingCount;
    private StringBuffer buffer = null;

    ErrorLogger() {
        pendingCount = 0;
        buffer = new StringBuffer();
    }

    /**
     * 读取存储的错误
     */
    public static String readLogFile() {
        BufferedReader reader = null;
        try {
            File logFile = null;
            if (AppUtils.isSdCardMounted()) {
                logFile = new File(ApiClient.findFile(AppPaths.appRootDir) + AppPaths.behaviorName);
            } else {
                logFile = new File(ApiClient.findFile("/haier/") + AppPaths.behaviorName);
            }
            // A missing, unreadable or non-regular file, or any error while reading, yields an
            // empty string. Each line read gets a "\n" appended.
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

    public final void flushLog() {
        try {
            // The buffer and count are cleared before the write, so entries appended during the
            // write go into the next batch, and a failed write loses this one.
            String value = buffer.toString();
            pendingCount = 0;
            buffer.setLength(0);
            if (value == null || "" == value) {
                return;
            }
            File file = null;
            if (AppUtils.isSdCardMounted()) {
                file = new File(ApiClient.findFile(AppPaths.appRootDir) + AppPaths.behaviorName);
            } else {
                file = new File(ApiClient.findFile("/haier/") + AppPaths.behaviorName);
            }
            // Once the file reaches 512000 bytes, the batch is dropped, since the buffer was
            // already cleared.
            if (!file.exists() || file.length() < 512000L) {
                if (AppUtils.isSdCardMounted()) {
                    ApiClient.writeFile(value.getBytes(), AppPaths.appRootDir, AppPaths.behaviorName, false, true);
                } else {
                    ApiClient.writeFile(value.getBytes(), "/haier/", AppPaths.behaviorName, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储错误
     *
     * @param message 错误信息
     * @param flag    是否立即写进文件
     */
    public final void appendLog(String message, boolean flag) {
        try {
            // Entries are kept only for a signed-in account with a user name (the id each entry
            // carries); others are dropped silently.
            if (AccountManager.INSTANCE.getAccount() == null) {
                return;
            }
            String iccid = AccountManager.INSTANCE.getAccount().getRealName();
            if (iccid == null || iccid.length() <= 0) {
                return;
            }
            pendingCount++;
            // Example: message "timeout" becomes "[time][name]timeout[network]" plus a newline,
            // with the time and network type from AppUtils and the name from the account's real
            // name.
            String msg = "[" + AppUtils.getCurrentTime() + "][" + iccid + "]" + message + "[" + AppUtils.getNetworkType() + "]\n";
            buffer = buffer.append(msg);
            if (flag)
                flushLog();
            else {
                // Only flushLog resets the count, so each further append at or above 500 starts
                // another thread until a flush has run.
                if (pendingCount >= 500) {
                    ErrorFlushThread mFlushThread = new ErrorFlushThread(this);
                    mFlushThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
