/*
 * Callback for a successful automatic registration started by openLink: it shows a success toast,
 * opens the link that triggered registration again, and starts a bookshelf sync.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;

final class BrowserRegisterCallback implements ResultCallback
{
	private MySpaceBrowserActivity activity;
	private String url;
	
	BrowserRegisterCallback(MySpaceBrowserActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onLoaded(Object obj)
	{
		AppUtils.showToast(activity.getString(R.string.register_successful), true);
		// openLink checks the login state again, so the stored URL is loaded once that check
		// passes instead of starting another registration.
		activity.openLink(this.url);
		ActivityLauncher.syncBookshelf();
	}
}
