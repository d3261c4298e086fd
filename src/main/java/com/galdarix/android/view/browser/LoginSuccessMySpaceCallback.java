/*
 * Shows the login-success toast and asks the activity, which must be a MySpaceActivity or the cast
 * fails, to refresh if stale; the loaded obj is ignored.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

final class LoginSuccessMySpaceCallback implements ResultCallback {
    private Activity activity;

    LoginSuccessMySpaceCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(activity.getString(R.string.login_successful), true);
        ((MySpaceActivity) activity).refreshIfStale();
    }
}
