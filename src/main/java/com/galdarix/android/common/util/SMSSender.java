/*
 * Sends one text message and reports the send outcome through a LoadCallback. sendSms registers a
 * fresh receiver for a fixed action and hands SmsManager a PendingIntent that broadcasts that
 * action. The system's sent result therefore reaches the receiver, which unregisters itself and
 * calls the callback. Build it with the two-argument constructor: the no-argument one leaves the
 * activity null, so sendSms ends in the catch block.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

/**
 * 发送短信 调用方式 new SMSSender(activity, callback).sendSms(number, smsMessage);
 */
public final class SMSSender {
    private Activity activity;

    private String actionName = "SMS_SEND_ACTIOIN";

    /**
     * Package-visible so the receiver can unregister itself and reach the callback.
     */
    SMSSender$MyServiceReceiver receiver;

    LoadCallback callback;

    public SMSSender() {

    }

    public SMSSender(Activity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final void sendSms(String number, String smsMessage) {
        try {
            IntentFilter mSMSFailFilter = new IntentFilter(actionName);
            receiver = new SMSSender$MyServiceReceiver(this);
            activity.registerReceiver(receiver, mSMSFailFilter);
            SmsManager smsManager = SmsManager.getDefault();
            Intent sentIntent = new Intent(actionName);
            PendingIntent sentPI = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, sentIntent, 0);
            smsManager.sendTextMessage(number, null, smsMessage, sentPI, null);// 直接发送短信
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup or send failure is reported through onComplete, the same call the receiver
            // uses for a non-OK send status.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

}
