/*
 * SMS result callback for the retry dialog. onPrepare dismisses the progress dialog and, if the
 * listener has a callback, passes it resultValue. onComplete dismisses the progress dialog and
 * reports the abort through UrlActionHandler.onSmsAborted.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.LoadCallback;

final class SmsRetryCallback implements LoadCallback {
    /**
     * Read for its package-visible activity, callback and resultValue fields.
     */
    private SmsRetryClickListener clickListener;

    SmsRetryCallback(SmsRetryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onPrepare() {
        AppUtils.dismissProgressDialog();
        if (null != clickListener.callback) {
            clickListener.callback.transform(clickListener.resultValue);
        }
    }

    @Override
    public final void onComplete() {
        AppUtils.dismissProgressDialog();
        UrlActionHandler.onSmsAborted(clickListener.activity);
    }
}
