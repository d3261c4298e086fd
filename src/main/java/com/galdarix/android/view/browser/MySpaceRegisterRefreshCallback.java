/*
 * Callback for a registration that succeeds during a refresh on the space screen: it shows a toast
 * and the welcome dialog over the group activity, reloads the space, then starts a bookshelf sync.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.TDGroupActivity;

final class MySpaceRegisterRefreshCallback implements ResultCallback
{
    private MySpaceActivity activity;

    MySpaceRegisterRefreshCallback(MySpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object obj)
    {
        AppUtils.showToast(AppUtils.getString(R.string.register_successful), true);
        ActivityLauncher.showWelcomeDialog(TDGroupActivity.getInstance());
        // Reloading the space, rather than loading the remote page, is the only step that differs
        // from MySpaceRegisterCallback.
        activity.reloadSpace();
        ActivityLauncher.syncBookshelf();
    }
}
