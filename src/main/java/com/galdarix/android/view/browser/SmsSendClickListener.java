/*
 * Click handler for the SMS send dialog. It cancels the dialog, shows a sending progress dialog,
 * and sends the stored message to the stored number through SMSSender. An SmsSendCallback built
 * from this listener receives the result and dismisses the progress dialog in either hook.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.SMSSender;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.dialog.TextDialog;

final class SmsSendClickListener implements View.OnClickListener {
    /**
     * Package-visible so SmsSendCallback can read them; callback may be null.
     */
    final Activity activity;
    final Transformer callback;
    final String resultValue;
    private TextDialog dialog;
    private String phoneNumber;
    private String smsContent;

    SmsSendClickListener(TextDialog dialog, Activity activity, Transformer callback, String resultValue, String phoneNumber, String smsContent) {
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
        // Each click creates its own SMSSender and callback, so repeated clicks send repeated
        // messages.
        new SMSSender(activity, new SmsSendCallback(this)).sendSms(phoneNumber, smsContent);
    }
}
