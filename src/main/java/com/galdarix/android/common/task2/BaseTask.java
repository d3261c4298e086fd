/*
 * Abstract thread base holding a task's source URL, destination path and file name. finished
 * starts false and is reported by isFinished, and subclasses supply execute.
 */
package com.galdarix.android.common.task2;

public abstract class BaseTask extends Thread {

    String url = null;
    String savePath = null;
    String fileName = null;
    boolean finished = false;

    public BaseTask(String sourceUrl, String destPath, String fileName) {
        this.url = sourceUrl;
        this.savePath = destPath;
        this.fileName = fileName;
    }

    public final boolean isFinished() {
        return finished;
    }

    public abstract void execute();
}
