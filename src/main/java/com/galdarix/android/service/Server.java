/*
 * Runs the push poll each time an alarm starts the service. startAlarm keeps one PendingIntent in
 * a static field and registers it as a repeating wall-clock alarm, and each start hands the work
 * to TaskLauncher. BootReceiver and LoadingActivity call startAlarm, and cancelNotifications
 * clears two fixed notification ids.
 */
package com.galdarix.android.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galdarix.android.common.task.TaskLauncher;

/**
 * 消息推送服务
 */
public class Server extends Service {
    private static PendingIntent pendingIntent;

    public static void cancelNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // 清除推送通知
        nm.cancel(1001010);
        nm.cancel(1001011);
    }

    /**
     * 开启定时器，定时启动本服务
     */
    public static void startAlarm(Context context, long delay, long timeSpace) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
            Intent i = new Intent(context, Server.class);
            if (pendingIntent == null) {
                // Built once per process and reused afterwards, so every later startAlarm call
                // passes the same PendingIntent and AlarmManager replaces the earlier schedule
                // instead of adding a second one.
                pendingIntent = PendingIntent.getService(context, 0, i, 0);
            }

            // RTC does not wake a sleeping device. With delay 60000 and timeSpace 3600000, the
            // first run is one minute from now and then hourly.
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, timeSpace, pendingIntent);
        } catch (Exception e) {
            // Any failure, such as a missing alarm service, is only logged, and no alarm is set.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each alarm fire starts this service; it polls the push server, which shows the new pushes, and
     * uploads the client log at most every 12 hours.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        new TaskLauncher().startPush(this);
        new TaskLauncher().startRefresh(true);
        super.onStart(intent, startId);
    }

}
