/*
 * After a successful registration it shows a toast and a welcome dialog, refreshes the main tab
 * and starts a bookshelf sync; the result object is ignored.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;

final class RegisterSuccessHomeCallback implements ResultCallback {

	private MainActivity activity;

	RegisterSuccessHomeCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLoaded(Object obj) {
		AppUtils.showToast(AppUtils.getString(R.string.register_successful), true);
		// The dialog is shown over TDGroupActivity's shared instance rather than over this tab's
		// activity.
		ActivityLauncher.showWelcomeDialog(TDGroupActivity.getInstance());
		activity.refreshTab();
		ActivityLauncher.syncBookshelf();
	}

}
