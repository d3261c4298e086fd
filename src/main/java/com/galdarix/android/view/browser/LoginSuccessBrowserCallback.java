/*
 * After a login result loads, shows the login-success toast and then routes resultValue by the
 * global AppPaths.enabled flag: when it is set, the Transformer receives the value, otherwise the
 * MainBrowserActivity singleton loads it as a URL with request headers.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Transformer;

final class LoginSuccessBrowserCallback implements ResultCallback {
    private Activity activity;
    private Transformer callback;
    private String resultValue;

    LoginSuccessBrowserCallback(Activity activity, Transformer callback, String resultValue) {
        this.activity = activity;
        this.callback = callback;
        this.resultValue = resultValue;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(activity.getString(R.string.login_successful), true);
        // AppPaths.enabled is shared static state; PopBrowserWebViewClient sets it to true before
        // every non-tel, non-sms link it hands to UrlActionHandler.
        if(AppPaths.enabled)
        	callback.transform(resultValue);
        else
            MainBrowserActivity.getInstance().loadUrlWithHeaders(resultValue);
    }
}
