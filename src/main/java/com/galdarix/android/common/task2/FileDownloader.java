/*
 * Downloads one file on its own thread. execute starts run unless a download is under way, and run
 * streams the URL into savePath/fileName in 8 KB chunks. Results go through post, which makes the
 * listener calls on the main looper. The volatile downloading and cancelled flags are shared
 * between the caller's thread and the download thread; cancel only sets a flag that the read loop
 * checks between chunks. Progress is posted only when the whole percentage changes, success marks
 * the task finished, and a failure or cancel deletes the file.
 */
package com.galdarix.android.common.task2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url to savePath + fileName in the background; progress (0-100), completion and failure
 * reach the listener on the main thread, keyed by id.
 */
public class FileDownloader extends BaseTask implements Runnable {

    private String id;
    private MessageListener listener;
    /**
     * Volatile because the download thread writes these flags while other threads read them.
     */
    private volatile boolean downloading = false;
    private volatile boolean cancelled = false;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(String id, String url, String savePath, String fileName, MessageListener listener) {
        super(url, savePath, fileName);
        this.id = id;
        this.listener = listener;
    }

    /**
     * Starts the download on a new thread, so a failed or cancelled download can be started again.
     */
    @Override
    public void execute() {
        if (!downloading) {
            downloading = true;
            // Reset so a cancel from an earlier attempt doesn't stop the new one.
            cancelled = false;
            new Thread(this).start();
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Stops the transfer; the partial file is removed and the listener hears nothing more.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        downloading = true;
        File file = new File(savePath, fileName);
        try {
            new File(savePath).mkdirs();
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            // -1 when the server sends no length; progress then stays 0 until completion posts
            // 100.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // E.g. 300 KB done of 1200 KB gives 25; done and total are longs, so done *
                    // 100 can't overflow int.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(0, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            // A cancel that lands after the last chunk still deletes the finished file and posts
            // nothing.
            if (cancelled) {
                file.delete();
            } else {
                finished = true;
                post(1, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            // A cancel that breaks the stream is not reported as an error.
            if (!cancelled) {
                post(2, 0);
            }
        } finally {
            // Cleared last, so execute can start a new attempt only after this one has fully
            // ended.
            downloading = false;
        }
    }

    private void post(final int what, final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 0 means progress, 1 completion and any other value an error.
                if (what == 0) {
                    listener.onProgress(id, progress);
                } else if (what == 1) {
                    listener.onMessage(id);
                } else {
                    listener.onError(id);
                }
            }
        });
    }
}
