package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.view.browser.BrowserCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches text for a name, localizes its resources, then downloads the images on a per-name pool
 * of three threads.
 */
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
    	List images = ApiClient.localizeResources(owner.api.fetchText(name), url);
		// Lazy, unsynchronized creation of the shared map; tasks running at once could each create
		// a map.
		if (TaskLauncher.threadPools == null) {
			TaskLauncher.threadPools = new HashMap();
		}
		// start downloads only when no running pool exists for this name
		if (!TaskLauncher.threadPools.containsKey(name) ||
				TaskLauncher.threadPools.get(name) == null
				|| ((ExecutorService)TaskLauncher.threadPools.get(name))
						.isShutdown()) {
			// A new pool of three threads replaces an absent, null or shut-down one; a live pool
			// for the same name makes this call start nothing.
			ExecutorService watcher = Executors.newFixedThreadPool(3);
			TaskLauncher.threadPools.put(name, watcher);
			// The counter gets the image count, the listener and the pool; with zero images no
			// task runs against it.
			ShutdownCounter counter = new ShutdownCounter(images.size(), listener,
					watcher);
			for (int i=0; i<images.size(); i++) {
				watcher.execute(new ImageDownloadTask(images, i, counter));
			}
		} 
        return true;
    }
    
    @Override
    public void handleError(Exception e) {
    	// The page is refreshed before the base handler deals with the error.
    	listener.refreshPage();
    	super.handleError(e);
    }

    @Override
    public void onLoaded(Object result) {
        listener.syncAccount();
    }

}
