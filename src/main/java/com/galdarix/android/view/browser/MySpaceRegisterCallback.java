/*
 * Callback for a successful registration on the space screen: it shows a toast and the welcome
 * dialog over the group activity, loads the remote page, then starts a bookshelf sync.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;

final class MySpaceRegisterCallback implements ResultCallback
{
    private MySpaceActivity activity;

    MySpaceRegisterCallback(MySpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object obj)
    {
        AppUtils.showToast(AppUtils.getString(R.string.register_successful), true);
        ActivityLauncher.showWelcomeDialog(TDGroupActivity.getInstance());
        // Unlike MySpaceRegisterRefreshCallback, this callback loads the remote page instead of
        // reloading the space.
        activity.loadRemotePage();
        ActivityLauncher.syncBookshelf();
    }
}
