/*
 * Callbacks for a message about a URL, progress for a URL, and an error text.
 */
package com.galdarix.android.common.task2;

public interface MessageListener {

    public void onMessage(String url);

    public void onProgress(String url, float progress);

    public void onError(String errorMsg);
}
