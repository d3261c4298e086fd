/*
 * Callback for a successful login: it shows a login toast, opens the stored URL through
 * MySpaceActivity's static openLink, and starts a bookshelf sync.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;

final class MySpaceLoginCallback implements ResultCallback
{
	private MySpaceActivity activity;
	private String url;
	
	MySpaceLoginCallback(MySpaceActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onLoaded(Object obj)
	{
		AppUtils.showToast(activity.getString(R.string.login_successful), true);
		// openLink is static here and takes the activity as an explicit argument.
		MySpaceActivity.openLink(activity, url);
		ActivityLauncher.syncBookshelf();
	}
}
