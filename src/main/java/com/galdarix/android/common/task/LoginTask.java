package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Profile;

/**
 * Login from the login screen. Unlike StartupLoginTask, every code reaches the callback, so the
 * callback must check the header itself.
 */
final class LoginTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private ResultCallback callback;
	private String username;
	private String password;

	LoginTask(TaskLauncher taskOwner, Activity hostActivity,
			ApiClient api, String taskTag, String username, String password, ResultCallback callback) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.username = username;
		this.password = password;
		this.callback = callback;		
	}

	@Override
	public final Object loadData() {
		PageDetail result = taskOwner.api.login(username, password);
		// A 152 is retried once without registerUser. A second 152 goes to the callback as is.
		if (result.getHeader().getCode() == 152) {
			// Retry once.
			result = taskOwner.api.login(username, password);
		}
		if (result.getHeader().getCode()
				== 100) {
			Profile profile = result.getProfile();
			// The password entered is put into the profile before the account config is applied,
			// so the applied config holds it.
			profile.setPassword(password);
			result.setProfile(profile);
			taskOwner.applyAccountConfig(result);
		}
		return result;
	}

	@Override
	public final void handleError(final Exception e) {
		super.handleError(e);
	}

	@Override
	public final void onLoaded(final Object data) {
		PageDetail result = (PageDetail)data;
		callback.onLoaded(result);
	}
}
