/*
 * Posted by SmsSendDelayCallback to finish the delayed success path: it dismisses the progress
 * dialog and calls UrlActionHandler.onSmsSent with the click listener's activity, book name, ids,
 * text and callback.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.util.AppUtils;

final class SmsSendDelayRunnable implements Runnable {
    private SmsSendDelayCallback delayed;

    SmsSendDelayRunnable(SmsSendDelayCallback delayed) {
        this.delayed = delayed;
    }

    @Override
    public final void run() {
        AppUtils.dismissProgressDialog();
        UrlActionHandler.onSmsSent(delayed.parent.activity, delayed.parent.bookName, delayed.parent.bookId, delayed.parent.commentId, delayed.parent.text, delayed.parent.callback);
    }
}
