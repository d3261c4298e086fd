/*
 * Logs in at startup and hands the outcome to a ResultCallback: the PageDetail for code 100, null
 * for code 113, or a ResultException for any other header code.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.PageDetail;

/**
 * Calls the API login with the username and password and applies the resulting account config.
 */
final class StartupLoginTask extends DataLoadTask {
	private TaskLauncher manager;
	private String username;
	private String password;
	private ResultCallback callback;

	StartupLoginTask(TaskLauncher manager, Activity activity, String username, String password, ResultCallback callback) {
		// Uses the base constructor that takes only the activity and a byte flag.
		super(activity, (byte)0);
		this.manager = manager;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public final Object loadData() throws ResultException {
		PageDetail info = this.manager.api.login(this.username, this.password);
		if (info.getHeader().getCode() == 100) {
			// The entered password is stored on the profile before the response is passed to
			// applyAccountConfig.
			info.getProfile().setPassword(this.password);

			TaskLauncher.applyAccountConfig(info);
		} else if (info.getHeader().getCode() == 113) {
			// Code 113 is not raised as an error here; the callback receives null instead.
			info = null;
		} else {
			throw new ResultException(info.getHeader());
		}
		return info;
	}

	@Override
	public final void onLoaded(Object data) {
		callback.onLoaded((PageDetail)data);
	}
}
