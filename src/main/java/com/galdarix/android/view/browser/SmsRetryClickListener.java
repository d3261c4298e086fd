/*
 * Click handler for the SMS retry dialog. It cancels the dialog, shows a sending progress dialog,
 * and sends the stored message to the stored number through SMSSender. The result goes to an
 * SmsRetryCallback that reads this listener's package-visible fields, so the progress dialog shown
 * here is dismissed there in either hook.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.SMSSender;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.dialog.TextDialog;

final class SmsRetryClickListener implements View.OnClickListener {
    /**
     * Package-visible so SmsRetryCallback can read them; callback may be null.
     */
    final Activity activity;
    final Transformer callback;
    final String resultValue;
    private TextDialog dialog;
    private String phoneNumber;
    private String smsContent;

    SmsRetryClickListener(TextDialog dialog, Activity activity, Transformer callback, String resultValue, String phoneNumber, String smsContent) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
        this.resultValue = resultValue;
        this.phoneNumber = phoneNumber;
        this.smsContent = smsContent;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        AppUtils.showProgressDialog(activity, AppUtils.getString(R.string.sms_sending));
        // A new SMSSender and callback are made per click, so each press sends once more.
        new SMSSender(activity, new SmsRetryCallback(this)).sendSms(phoneNumber, smsContent);
    }
}
