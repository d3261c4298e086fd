/*
 * Click handler for the delayed SMS send. It cancels the dialog, shows a sending progress dialog,
 * notes the click time, and sends the stored message through SMSSender. The result goes to an
 * SmsSendDelayCallback, which reads this listener's package-visible book and comment fields and
 * the click time to delay the success handling.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.SMSSender;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.dialog.TextDialog;

final class SmsSendDelayClickListener implements View.OnClickListener {
    /**
     * Package-visible so SmsSendDelayCallback and SmsSendDelayRunnable can pass them on to
     * UrlActionHandler.onSmsSent.
     */
    final Activity activity;
    final String bookName;
    final String bookId;
    final String commentId;
    final String text;
    final Transformer callback;
    private TextDialog dialog;
    private String phoneNumber;
    private String smsContent;

    SmsSendDelayClickListener(TextDialog dialog, Activity activity, String bookName, String bookId, String commentId, String text, Transformer callback, String phoneNumber, String smsContent) {
        this.dialog = dialog;
        this.activity = activity;
        this.bookName = bookName;
        this.bookId = bookId;
        this.commentId = commentId;
        this.text = text;
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        this.smsContent = smsContent;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        AppUtils.showProgressDialog(activity, AppUtils.getString(R.string.sms_sending));
        // Taken before sendSms, so the 5-second minimum counts from the click and includes the
        // send time.
        long startTime = System.currentTimeMillis();
        new SMSSender(activity, new SmsSendDelayCallback(this, startTime)).sendSms(phoneNumber, smsContent);
    }
}
