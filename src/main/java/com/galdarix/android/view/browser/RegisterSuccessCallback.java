/*
 * After registration succeeds, shows the register-success toast and reloads the pop browser's
 * stored url through loadPage; the loaded obj is ignored.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.common.util.AppUtils;

final class RegisterSuccessCallback implements ResultCallback {
    private PopBrowser popBrowser;

    RegisterSuccessCallback(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void onLoaded(Object obj) {
        AppUtils.showToast(popBrowser.activity.getString(R.string.register_successful), true);
        popBrowser.loadPage(popBrowser.url);
    }
}
