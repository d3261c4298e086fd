/*
 * Drives the splash screen against a local BookServer that is started before each test and stopped
 * after it. It covers a first start through the notice and shortcut dialogs, a later start with
 * the same version, and a push turned into a notification. freshApp wipes the state one
 * Robolectric test leaves for the next and patches the platform so tab pages can launch. The other
 * view tests share firstStart, which returns the intent the splash ends with, and runUntil.
 * runUntil advances the main looper in 50 ms steps while sleeping briefly in real time, so
 * background threads and main-thread work both get to run.
 */
package com.galdarix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.update.UpdateManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.service.Server;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private BookServer server;

    @Before
    public void up() {
        // Each test gets its own server, and the assertions read back the accounts, pushes and
        // requests it recorded.
        server = BookServer.start();
    }

    /**
     * Forgets what a previous test's application left behind (singletons, and the files under
     * AppPaths' storage path, which is fixed when the class loads), as a fresh install has none.
     */
    public static void freshApp() {
        try {
            HistoryDaoTest.freshDatabase();
            // Only the contents go: delete recurses into each child and leaves the storage
            // directory itself in place.
            delete(new File(AppPaths.externalStoragePath));
            set(AccountManager.INSTANCE, "account", null);
            set(AccountManager.INSTANCE, "loaded", false);
            set(AccountManager.INSTANCE, "sessionKey", "");
            // The static instance field is nulled by reflection here; set() cannot do this,
            // because it needs an object and reads fields from that object's runtime class.
            Field update = UpdateManager.class.getDeclaredField("instance");
            update.setAccessible(true);
            update.set(null, null);
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, fails the test at once instead of
            // leaving stale state behind.
            throw new AssertionError(e);
        }
        // LocalActivityManager's launch asks the SDK sandbox (behind a platform flag) about each
        // intent with a system context Robolectric does not have: the flag is turned off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        // Only this flag is set on the fake, which is then installed as Flags' static
        // FEATURE_FLAGS field.
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // Robolectric's Activity.getParent() answers its shadow's field: hand it the real parent
        // of each tab page (BaseDialog opens a page's dialogs on the page's parent).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ChildParents());
    }

    /** Copies each child activity's parent into its shadow before the child's onCreate. */
    public static final class ChildParents implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle state) {
            // mParent holds the real parent; it is null for top-level activities such as the
            // splash, and those are left alone.
            Activity parent = ReflectionHelpers.getField(activity, "mParent");
            if (parent != null) {
                // This runs before onCreate, so code in the child's onCreate already sees the
                // parent.
                shadowOf(activity).setParent(parent);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Works depth first, so each child's contents go before the child, because File.delete removes
     * a directory only when it is empty. A missing path or a plain file gives null from listFiles,
     * which ends the loop.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
            children[i].delete();
        }
    }

    /**
     * getDeclaredField looks only at fields declared on the target's exact runtime class, not at
     * inherited ones.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @After
    public void down() {
        server.stop();
    }

    /** Runs the main looper's clock in steps, giving the background tasks real time, until done. */
    public static boolean runUntil(BooleanSupplier done, long clockMs) throws InterruptedException {
        // Each pass moves the looper clock 50 ms but sleeps only 20 ms of real time. With clockMs
        // 3000 that is at most 60 passes and about 1.2 s of sleep, and done is checked before each
        // pass.
        for (long t = 0; t < clockMs && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A last idle runs anything already due, so the returned result includes work posted in
        // the final step.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The first start as a user does it; returns the intent the splash opens the shell with. */
    public static Intent firstStart() throws InterruptedException {
        // Wipes first, so the splash sees a first install.
        freshApp();
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The first dialog is the notice; its checkbox is ticked before its first button is
        // pressed.
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.dialog_loading_layout_checkbox)).setChecked(true);
        notice.findViewById(R.id.dialog_loading_layout_textview_button1).performClick();
        // The next dialog is answered with its first button, and the tests later expect a
        // shortcut-install broadcast from this choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cutshort_layout_btn_1).performClick();
        final Intent[] main = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array keeps the first one
        // found and the short-circuit stops further polling. After 60000 ms of clock with no
        // intent, null is returned.
        runUntil(() -> main[0] != null || (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 60000);
        return main[0];
    }

    @Test
    public void firstStartRegistersAnAnonymousAccountAndOpensTheShell() throws Exception {
        Intent main = firstStart();

        assertEquals(TDGroupActivity.class.getName(), main.getComponent().getClassName());
        String name = AccountManager.INSTANCE.getAccount().getRealName();
        // The account the app registered must exist on the server, looked up by the real name the
        // app keeps locally.
        assertNotNull(server.account(name));
        assertTrue(server.requests().contains("POST /api4/register/"));
        // The app's version name is stored on first start; the later-start test then starts again
        // with it unchanged.
        assertEquals(AppUtils.getVersionName(), PreferenceStore.getFlagString("versionName"));
        // The splash leaves an ongoing notification that brings the app back.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id the splash posts it under.
        Notification back = shadowOf(nm).getNotification(100100100);
        assertTrue((back.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(LoadingActivity.class.getName(), shadowOf(back.contentIntent).getSavedIntent().getComponent().getClassName());
        // The desktop shortcut the user accepted carries the app's icon.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // Resolving the icon's resource name to an id and loading it shows that the name points at
        // a real drawable.
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(icon.resourceName, null, null)));
    }

    @Test
    public void firstStartPutsThePresetBookOnTheShelfWithItsFirstChapter() throws Exception {
        firstStart();

        List<AccountInfo> shelf = HistoryDao.getHistoryList();
        assertEquals(1, shelf.size());
        assertEquals("灯塔守夜人", shelf.get(0).getRegion());
        assertTrue(ApiClient.isChapterCached("1002", 1));
    }

    @Test
    public void laterStartWithTheSameVersionGoesStraightToTheShell() throws Exception {
        firstStart();
        // The request count after the first start is the baseline: the later start must add no
        // requests.
        int requests = server.requests().size();

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // No dialog may be open: either none was shown, or the latest one is closed.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Intent[] main = new Intent[1];
        // The shell must start within 3000 ms of clock, far less than firstStart allows.
        assertTrue(runUntil(() -> main[0] != null || (main[0] = shadowOf(splash).getNextStartedActivity()) != null, 3000));

        assertEquals(TDGroupActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void pushFromTheServerBecomesANotificationThatOpensTheShellOnItsUrl() throws Exception {
        firstStart();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The first start scheduled an alarm whose PendingIntent targets the Server service; its
        // saved intent is reused to run that service by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Server.class.getName(), tick.getComponent().getClassName());
        String url = server.url("/pages/book/1001.html");
        // The push is queued on the fake server before the service runs.
        server.addPush(null, "新书上架", "《青石巷》已完结", url);

        // startCommand(0, 1) passes no flags and start id 1, standing in for the alarm firing.
        Robolectric.buildService(Server.class, tick).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Background work gets up to 10000 ms of clock to post the notification with this id.
        assertTrue(runUntil(() -> shadowOf(nm).getNotification(1001010) != null, 10000));

        Notification notification = shadowOf(nm).getNotification(1001010);
        assertEquals("新书上架", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TDGroupActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the shell with the custom action and the pushed URL as data, the
        // same shape TDGroupActivityTest uses to open the shell's browser page.
        assertEquals("com.galdarix.android.OPEN_BROWSER", open.getAction());
        assertEquals(url, open.getDataString());
    }
}
