/*
 * Drives the app's update flow under Robolectric against a local BookServer. Each test starts the
 * shell activity with an update offered by the server, or with a forced update already stored in
 * preferences. It then checks the UpdateDialog's texts and buttons, the install intent for the
 * downloaded package, and the state that is stored afterwards. The server is started before each
 * test and stopped after it, so no test sees another's offer. Two helpers poll for a showing
 * update dialog and for the package installer request.
 */
package com.galdarix.android.common.update;

import static com.galdarix.android.view.LoadingActivityTest.firstStart;
import static com.galdarix.android.view.LoadingActivityTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.UpdateDialog;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Created in up() and stopped in down(); the tests call offerUpdate on it to choose what the
     * next check returns.
     */
    private BookServer server;

    @Before
    public void up() {
        server = BookServer.start();
    }

    @After
    public void down() {
        server.stop();
    }

    private static UpdateDialog updateDialog() throws InterruptedException {
        // Polls through runUntil for a showing UpdateDialog. The check is repeated afterwards, so
        // that if the wait ends without one, null comes back instead of a failed cast.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        // Null-tolerant: a null dialog or a missing view gives null. assertEquals then reports a
        // mismatch instead of throwing a NullPointerException.
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the package installer to be asked for the downloaded file, and returns it. */
    private static File installedApk() throws InterruptedException {
        final Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent once it is found. Because
        // install[0] is tested first, later polls do not call getNextStartedActivity again, which
        // would take the next started intent off the queue.
        runUntil(() -> install[0] != null || (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's data URI points at the downloaded package file, so its path gives that
        // file.
        return new File(install[0].getData().getPath());
    }

    @Test
    public void optionalUpdateShowsTheDialogAndDownloadsBehindANotification() throws Exception {
        Intent main = firstStart();
        server.offerUpdate("修复了翻页的问题", false);

        Robolectric.buildActivity(TDGroupActivity.class, main).setup();
        UpdateDialog dialog = updateDialog();
        assertEquals("软件升级", text(dialog, R.id.dialog_update_layout_tv_title));
        assertEquals("修复了翻页的问题", text(dialog, R.id.dialog_update_layout_tv_content));
        assertEquals("取消", text(dialog, R.id.dialog_update_layout_btn_2));

        // For an optional update, confirming closes the dialog at once. The download goes on
        // without it, and completion is reported through notification id 1.
        dialog.findViewById(R.id.dialog_update_layout_btn_1).performClick();
        assertFalse(dialog.isShowing());
        File apk = installedApk();
        assertTrue(apk.length() > 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("新版本下载完成", shadowOf(nm).getNotification(1).tickerText.toString());
    }

    @Test
    public void forcedUpdateDownloadsInTheDialogAndComesBackAtTheNextStart() throws Exception {
        Intent main = firstStart();
        server.offerUpdate("必须升级后才能继续使用", true);

        Robolectric.buildActivity(TDGroupActivity.class, main).setup();
        UpdateDialog dialog = updateDialog();
        assertEquals("退出", text(dialog, R.id.dialog_update_layout_btn_2));
        dialog.findViewById(R.id.dialog_update_layout_btn_1).performClick();
        // After confirming a forced update, the latest dialog stays up and shows its progress bar
        // while the file downloads.
        UpdateDialog progress = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(View.VISIBLE, progress.getProgressBar().getVisibility());
        assertTrue(installedApk().length() > 0);

        // not installed: the next start shows the stored forced update again, without asking
        server.offerUpdate(null, false);
        // The same start intent is reused as a second launch; the server now offers nothing, so
        // any dialog shown must come from what the first launch stored.
        Robolectric.buildActivity(TDGroupActivity.class, main).setup();
        assertEquals("必须升级后才能继续使用", text(updateDialog(), R.id.dialog_update_layout_tv_content));
    }

    @Test
    public void aFailedForcedUpdateCheckOffersRetry() throws Exception {
        Intent main = firstStart();
        // Stores a forced update under the running version name, so at start it still counts as
        // pending, with content text but no download address.
        PreferenceStore.putAppBoolean("lastUpdateIsForce", true);
        PreferenceStore.putAppString("lastUpdateInfo", "必须升级后才能继续使用");
        PreferenceStore.putAppString("lastUpdateVersion", AppUtils.getVersionName());

        Robolectric.buildActivity(TDGroupActivity.class, main).setup();
        // the stored forced update has no address: confirming asks the server, which offers none now
        updateDialog().findViewById(R.id.dialog_update_layout_btn_1).performClick();
        // The server has no update to offer, so the confirm leads to a dialog whose content is the
        // failure text and whose first button becomes the retry.
        runUntil(() -> "升级失败,请重试！".equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_update_layout_tv_content)), 10000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("重试", text(error, R.id.dialog_update_layout_btn_1));

        // The server offers the update again before retry is clicked, so the second attempt can
        // download.
        server.offerUpdate("必须升级后才能继续使用", true);
        error.findViewById(R.id.dialog_update_layout_btn_1).performClick();
        assertTrue(installedApk().length() > 0);
    }

    @Test
    public void forcedUpdateStopsOnceANewerVersionRuns() throws Exception {
        Intent main = firstStart();
        PreferenceStore.putAppBoolean("lastUpdateIsForce", true);
        PreferenceStore.putAppString("lastUpdateInfo", "必须升级后才能继续使用");
        // the check was made by 3.1.9.0; this is 3.2.1.0 (minor part higher, patch part lower)
        PreferenceStore.putAppString("lastUpdateVersion", "3.1.9.0");

        Robolectric.buildActivity(TDGroupActivity.class, main).setup();
        // The condition is never true, so this only lets the start run for the whole 1000 limit
        // before anything is checked.
        runUntil(() -> false, 1000);

        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // The default passed here is true, so reading false means the stored forced flag was
        // cleared when the newer running version was seen.
        assertFalse(PreferenceStore.getAppBoolean("lastUpdateIsForce", true));
    }
}
