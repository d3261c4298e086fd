/*
 * Handles the result of the register-new-user task started by RegisterClickListener. Only a
 * non-null result whose header code is 100 has any effect: a success toast, cleared Server
 * notifications, and a refresh chosen by the launching activity's type. Other codes and null
 * results are ignored, with no toast and no retry.
 */
package com.galdarix.android.common.util;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.service.Server;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;

final class RegisterCallback implements ResultCallback {

	private RegisterClickListener listener;

	RegisterCallback(final RegisterClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onLoaded(final Object result) {
		if (result != null) {
			final PageDetail pageDetail = (PageDetail) result;
			if (pageDetail != null) {
				if (pageDetail.getHeader().getCode() == 100) {
					// register user successful
					AppUtils.showToast(listener.activity.getString(R.string.register_successful), true);
					Server.cancelNotifications(listener.activity);
					if (listener.activity instanceof MySpaceActivity) {
						// Acts on the static MySpaceActivity.instance rather than on the
						// listener's own activity.
						MySpaceActivity.instance.refreshIfStale();
					} else if (listener.activity instanceof MainTabActivity) {
						MainTabActivity.instance.refreshCurrentTab();
					} else if (listener.activity instanceof TDGroupActivity) {
						// For a TDGroupActivity, the welcome dialog opens only when its bookshelf
						// is selected; otherwise nothing further happens.
						if (TDGroupActivity.getInstance().isBookShelfSelected()) {
							ActivityLauncher.showWelcomeDialog(listener.activity);
						}
					}
				}
			}
		}
	}

}
