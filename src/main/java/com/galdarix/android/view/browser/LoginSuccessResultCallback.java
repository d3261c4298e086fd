/*
 * Shows the login-success toast and then passes the preset resultValue to the Transformer,
 * ignoring the loaded obj.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Transformer;

final class LoginSuccessResultCallback implements ResultCallback {
    private Activity activity;
    private Transformer callback;
    private String resultValue;

    LoginSuccessResultCallback(Activity activity, Transformer callback, String resultValue) {
        this.activity = activity;
        this.callback = callback;
        this.resultValue = resultValue;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(activity.getString(R.string.login_successful), true);
        // callback must be non-null here, since it is called without a check; the Transformer's
        // return value is discarded.
        callback.transform(resultValue);
    }
}
