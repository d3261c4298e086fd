/*
 * Dismisses the shared progress dialog and then hands one of two preset strings to a Transformer:
 * onPrepare passes successValue and onComplete passes failValue.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.LoadCallback;
import com.galdarix.android.model.Transformer;

final class AuthResultCallback implements LoadCallback {
    /**
     * May be null, in which case both hooks only dismiss the progress dialog.
     */
    private Transformer callback;
    private String successValue;
    private String failValue;

    AuthResultCallback(Transformer callback, String successValue, String failValue) {
        this.callback = callback;
        this.successValue = successValue;
        this.failValue = failValue;
    }

    @Override
    public final void onPrepare() {
        AppUtils.dismissProgressDialog();
        if (null != callback) {
            callback.transform(successValue);
        }
    }

    @Override
    public final void onComplete() {
        AppUtils.dismissProgressDialog();
        if (null != callback) {
            callback.transform(failValue);
        }
    }
}
