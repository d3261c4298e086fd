/*
 * Shows the login-success toast and then makes the MainTabActivity singleton refresh its current
 * tab; the loaded obj is not used.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

final class LoginSuccessTabCallback implements ResultCallback {
    private Activity activity;

    LoginSuccessTabCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(activity.getString(R.string.login_successful), true);

        MainTabActivity.getInstance().refreshCurrentTab();
    }
}
