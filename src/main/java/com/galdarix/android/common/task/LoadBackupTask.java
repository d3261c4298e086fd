/*
 * Fetches text for a key from the server, saves it as HTML sections using the token, and stores
 * the resulting list for that key through TaskLauncher with the callback. loadData returns
 * nothing. Success calls syncAccount, and any error calls refreshPage before the base error
 * handling.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.view.browser.BrowserCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.List;

final class LoadBackupTask extends DataLoadTask {
	private TaskLauncher manager;
	private String key;
	private String token;
	private BrowserCallbacks callback;

	LoadBackupTask(TaskLauncher manager, Activity activity7, ApiClient api, String message, String key, String token, BrowserCallbacks callback) {
		super(activity7, api, message, true, true, false);
		this.manager = manager;
		this.key = key;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public final Object loadData() throws CodedException, UnsupportedEncodingException {
		String content = this.manager.api.fetchText(this.key);
		List sections = ApiClient.saveHtmlPage(content, this.token);
		TaskLauncher.storeLocalizedList(sections, this.key, callback);
		return null;
	}

	@Override
	public final void onLoaded(Object data) {
		callback.syncAccount();
	}

	@Override
	public final void handleError(Exception e) {
		callback.refreshPage();
		super.handleError(e);
	}
}
