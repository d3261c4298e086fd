/*
 * Polls the push endpoint on an AsyncTask background thread, stores any public and private ids the
 * reply carries and updates the stored polling interval. It then shows notifications on the UI
 * thread when at least one id came back. doInBackground returns null for every failure or id-less
 * reply, so onPostExecute only acts on a feed with a usable id.
 */
package com.galdarix.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.ContactCard;
import com.galdarix.android.model.Feed;
import com.galdarix.android.service.Server;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class PushTask extends AsyncTask<String, Integer, Feed> {
    private Context context;
    private TaskLauncher owner;
    
    PushTask(TaskLauncher owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    protected Feed doInBackground(String... params) {
        Feed f = null;
        long timeSpace = 0;
        long nowTime = 0;
        try {
            // Defaults to 1000*60*60 = 3,600,000 ms when no interval is stored. If this read
            // throws, timeSpace stays 0, which blocks the alarm restart in the finally block.
            timeSpace = PreferenceStore.getAppLong("pushTimeSpace", 1000 * 60 * 60);             
            String publicToken = PreferenceStore.getFlagString("public");
            String privateToken = PreferenceStore.getFlagString("private");
            String username = AccountManager.INSTANCE.getAccount().getRealName();
            String url = AppUtils.getBaseUrl() + "/api4/push/";
            List pairs = new ArrayList(3);
            pairs.add(new BasicNameValuePair("username", username));
            pairs.add(new BasicNameValuePair("publicTime", publicToken));
            pairs.add(new BasicNameValuePair("privateTime", privateToken));
            f = ApiClient.parsePushInfo(owner.api.httpClient.post(url, pairs));
            if (f != null ) {
                com.galdarix.android.model.Status status = f.getHeader();
                if (status.getCode() == 152) {
                    owner.registerUser();
                    status = f.getHeader();
                }
                if (status.getCode() == 100) {
                    String publicRid = null;
                    String privateRid = null;
                    // Only items whose address is exactly public or private are read. A later
                    // matching item overwrites an earlier id, and empty phones are not stored.
                    for (int i=0; i<f.getItems().size(); i++) {
                        ContactCard user = (ContactCard)f.getItems().get(i);
                        if (user.getAddress().equals("public")) {
                            publicRid = user.getPhone();
                            if (publicRid != null && publicRid.length() > 0)
                                PreferenceStore.putAppString("public", publicRid);
                        } else if (user.getAddress().equals("private")) {
                            privateRid = user.getPhone();
                            if (privateRid != null && privateRid.length() > 0)
                                PreferenceStore.putAppString("private", privateRid);
                        }
                    }
                    // A timestamp of 0 leaves the stored interval unchanged.
                    nowTime = f.getTimestamp();
                    if (0 != nowTime) {
                        PreferenceStore.putAppLong("pushTimeSpace", nowTime);
                    }
                    // A 100 reply without any non-empty id has still updated preferences above but
                    // yields null, so no notification is shown.
                    if (publicRid != null && publicRid.length() > 0) {
                        return f;
                    } else if (privateRid != null && privateRid.length() > 0) {
                        return f;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Restarts the alarm only when the server sent a new interval that differs from the
            // stored one. With 3,600,000 stored and a reply of 1,800,000, the alarm restarts with
            // 1,800,000 for both arguments; a reply equal to the stored value does not restart it.
            // Because this is in finally, it also runs after an exception thrown once nowTime is
            // set.
            if (0 != nowTime && 0 != timeSpace && nowTime != timeSpace) {
                Server.startAlarm(context, nowTime, nowTime);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Feed result) {
        try {
            if (result != null) {
                boolean isPushOpenSetVoice = PreferenceStore.getAppBoolean("isPushCloseTimeKey", PreferenceStore.FLAG_FALSE_C.booleanValue());
                // The two preference checks are independent, so with both enabled
                // showNotifications is called twice for the same feed.
                if (isPushOpenSetVoice && AppUtils.isPushTimeAllowed()) {
                    ActivityLauncher.showNotifications(context, result);
                }
                boolean isPushOpenSetShock = PreferenceStore.getAppBoolean("isPushOpenKey", PreferenceStore.FLAG_TRUE.booleanValue());
                if (isPushOpenSetShock) {
                    ActivityLauncher.showNotifications(context, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
