/*
 * Broadcast receiver for the sent-status broadcast of one SMSSender message. On receipt it
 * unregisters the sender's receiver. It then calls onPrepare on the callback when the result code
 * is -1 (Activity.RESULT_OK), and onComplete for any other code.
 */
package com.galdarix.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSSender$MyServiceReceiver extends BroadcastReceiver {
    private SMSSender smsSender;

    public SMSSender$MyServiceReceiver(SMSSender smsSender2) {
        smsSender = smsSender2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int code = getResultCode();
            // Unregistering on the first broadcast means each sendSms call gets at most one status
            // callback through this receiver.
            context.unregisterReceiver(smsSender.receiver);
            if (code == -1) { // 发送成功
                if (smsSender.callback != null) {
                    smsSender.callback.onPrepare();
                }
            } else {
                if (smsSender.callback != null) {
                    smsSender.callback.onComplete();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
