/*
 * SMS result callback that holds the success path until at least 5 seconds after the click. It
 * then dismisses the progress dialog and passes the parent's book, comment, text and callback to
 * UrlActionHandler.onSmsSent. On onComplete it dismisses the dialog and reports the abort.
 */
package com.galdarix.android.view.browser;

import android.os.Handler;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.LoadCallback;

final class SmsSendDelayCallback implements LoadCallback {
    final SmsSendDelayClickListener parent;
    private long startTime;

    SmsSendDelayCallback(SmsSendDelayClickListener parent, long startTime) {
        this.parent = parent;
        this.startTime = startTime;
    }

    @Override
    public final void onPrepare() {
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        // 至少等待5秒后再继续
        if (diff < 5000) {
            // The handler is bound to the main looper, so the delayed runnable runs on the UI
            // thread.
            Handler handler = new Handler(parent.activity.getMainLooper());
            handler.postDelayed(new SmsSendDelayRunnable(this), 5000 - diff);
        } else {
            AppUtils.dismissProgressDialog();
            UrlActionHandler.onSmsSent(parent.activity, parent.bookName, parent.bookId, parent.commentId, parent.text, parent.callback);
        }
    }

    @Override
    public final void onComplete() {
        AppUtils.dismissProgressDialog();
        UrlActionHandler.onSmsAborted(parent.activity);
    }
}
