/*
 * Runs after a successful login: it shows a success toast, opens the stored URL in the browser and
 * starts a bookshelf sync.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;

final class LoginSuccessCallback implements ResultCallback {

	private MainBrowserActivity browser;
	private String url;

	LoginSuccessCallback(MainBrowserActivity browser, String url) {
		this.browser = browser;
		this.url = url;
	}
	
	@Override
	public final void onLoaded(Object obj) {
		AppUtils.showToast(browser.getString(R.string.login_successful), true);
		browser.openLink(url);
		ActivityLauncher.syncBookshelf();
	}

}
