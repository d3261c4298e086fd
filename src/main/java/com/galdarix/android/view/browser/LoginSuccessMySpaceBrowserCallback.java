/*
 * On load, shows the login-success toast and opens resultValue as a link in the activity, which
 * must be a MySpaceBrowserActivity or the cast throws ClassCastException; the loaded obj is
 * ignored.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

final class LoginSuccessMySpaceBrowserCallback implements ResultCallback {
    private Activity activity;
    private String resultValue;

    LoginSuccessMySpaceBrowserCallback(Activity activity, String resultValue) {
        this.activity = activity;
        this.resultValue = resultValue;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(activity.getString(R.string.login_successful), true);
        ((MySpaceBrowserActivity) activity).openLink(resultValue);
    }
}
