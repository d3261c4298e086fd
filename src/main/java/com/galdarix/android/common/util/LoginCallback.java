/*
 * Handles the result of the login task started by LoginClickListener and reads the launching
 * activity from that listener. A header code of 100 counts as success: it shows a toast, clears
 * Server notifications and refreshes the launching screen according to its type. Any other code
 * shows the server's label as a toast and reopens the login dialog so the user can try again.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.ActivityGroup;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.service.Server;
import com.galdarix.android.view.browser.MainActivity;
import com.galdarix.android.view.browser.MainBrowserActivity;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;

final class LoginCallback implements ResultCallback {

	private LoginClickListener listener;

	LoginCallback(final LoginClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onLoaded(final Object result) {
		final PageDetail pageDetail = (PageDetail) result;
		if (pageDetail.getHeader().getCode() == 100) {
			AppUtils.showToast(listener.activity.getString(R.string.login_successful), true);
			Server.cancelNotifications(listener.activity);
			// MainBrowserActivity and MySpaceActivity each get their own reload call. Inside any
			// other ActivityGroup, only a current MainTabActivity is refreshed, through its own
			// current child cast to MainActivity.
			if (listener.activity instanceof MainBrowserActivity) {
				((MainBrowserActivity) listener.activity).reload();
			} else if (listener.activity instanceof MySpaceActivity) {
				((MySpaceActivity) listener.activity).reloadSpace();
			} else if (listener.activity instanceof ActivityGroup) {
				final ActivityGroup activityGroup = ((ActivityGroup) listener.activity);
				final Activity currentActivity = activityGroup.getCurrentActivity();
				// This is an exact class comparison, so a subclass of MainTabActivity does not
				// match.
				if (currentActivity.getClass() == MainTabActivity.class) {
					((MainActivity) ((ActivityGroup) currentActivity).getCurrentActivity()).refreshTab();
				}
			}
		} else {
			AppUtils.showToast(pageDetail.getHeader().getLabel(), false);
			ActivityLauncher.showLoginDialog(listener.activity);
		}
	}

}
