/*
 * SMS result callback for the send dialog. onPrepare dismisses the progress dialog and, if a
 * callback is set, passes it the listener's resultValue. onComplete dismisses the progress dialog
 * and calls UrlActionHandler.onSmsAborted.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.LoadCallback;

final class SmsSendCallback implements LoadCallback {
    /**
     * Supplies activity, callback and resultValue through its package-visible fields.
     */
    private SmsSendClickListener clickListener;

    SmsSendCallback(SmsSendClickListener clickListener) {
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
