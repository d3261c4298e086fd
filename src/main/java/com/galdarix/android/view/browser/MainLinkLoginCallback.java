package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;

/**
 * After login from a tab page, confirms it, opens the pending url in the store browser and syncs
 * the bookshelf.
 */
final class MainLinkLoginCallback implements ResultCallback {

	private MainActivity activity;
	private String url;

	MainLinkLoginCallback(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onLoaded(Object obj) {
		AppUtils.showToast(activity.getString(R.string.login_successful), true);
		// The pending url is opened before the bookshelf sync is started.
		TDGroupActivity.getInstance().openBrowser(url);
		ActivityLauncher.syncBookshelf();
	}

}
