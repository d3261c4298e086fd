/*
 * Fetches a page's text by name, saves it as HTML for the given url, and queues the page's images
 * on a per-name thread pool through storeLocalizedList. The BrowserCallbacks listener is told to
 * refresh on error and to sync on success.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.view.browser.BrowserCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.List;

final class LoadBookTask extends DataLoadTask {
    private String name;
    private String url;
    private BrowserCallbacks listener;
    private TaskLauncher owner;
    
    LoadBookTask(TaskLauncher owner, Activity activity, String name, String url, BrowserCallbacks listener) {
        super(activity);
        this.owner = owner;
        this.name = name;
        this.url = url;
        this.listener = listener;
    }
    
    @Override
    public Object loadData() throws CodedException, UnsupportedEncodingException {
    	List images = ApiClient.saveHtmlPage(owner.api.fetchText(name), url);
		TaskLauncher.storeLocalizedList(images, name, listener);
        // Returns once the image downloads are queued, not finished, so onLoaded can run while
        // images are still loading.
        return true;
    }
    
    @Override
    public void handleError(Exception e) {
    	listener.refreshPage();
    	super.handleError(e);
    }

    @Override
    public void onLoaded(Object result) {
        listener.syncAccount();
    }

}
