/*
 * After a successful registration it shows a toast, saves the registered username through the main
 * activity and starts a bookshelf sync. No welcome dialog is shown and the tab is not refreshed.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;

final class RegisterSuccessSaveCallback implements ResultCallback {

	private String username;
	private MainActivity activity;

	RegisterSuccessSaveCallback(MainActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}
	
	@Override
	public final void onLoaded(Object obj) {
		AppUtils.showToast(AppUtils.getString(R.string.register_successful), true);
		// The username comes from construction time, not from the loaded result.
		activity.saveAccount(activity, username);
		ActivityLauncher.syncBookshelf();
	}

}
