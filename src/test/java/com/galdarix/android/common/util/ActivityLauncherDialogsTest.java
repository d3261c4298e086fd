/*
 * Reaches each ActivityLauncher dialog through "my space" or a static show method, then reads it
 * back through ActivityLauncher's static dialog fields or ShadowDialog's latest dialog. Each test
 * types into EditTexts, clicks with an asserted performClick and waits with waitFor. waitFor pumps
 * the main looper and sleeps, so the tasks' background threads can reach the per-test BookServer.
 * Results are checked through toasts, PreferenceStore flags, started intents, the pop-up browser's
 * loaded address and the server's recorded accounts, requests, feedback and comments. Setup resets
 * the static state so tests do not depend on their order.
 */
package com.galdarix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.LoadingActivityTest;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.browser.MySpaceActivity;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The account, settings, comment and exit dialogs that ActivityLauncher opens, each shown from
 * "my space" against the server's replacement, filled in and answered through its own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherDialogsTest {

    private BookServer server;
    /**
     * The activity every dialog is shown from; built fresh in openMySpace for each test.
     */
    private Activity mySpace;

    @Before
    public void openMySpace() throws Exception {
        // The dialogs and the account are kept in static fields; a new app starts without them.
        AccountManager.INSTANCE.saveAccount(new Profile());
        ActivityLauncher.settingDialog = null;
        ActivityLauncher.nightDialog = null;
        ActivityLauncher.aboutDialog = null;
        ActivityLauncher.feedbackDialog = null;
        ActivityLauncher.loginDialog = null;
        ActivityLauncher.findPasswordDialog = null;
        ActivityLauncher.changePasswordDialog = null;
        // The server is started before "my space" is built, so any requests made during the
        // activity's start have a server to reach.
        server = BookServer.start();
        // "My space" is the screen whose settings button opens these dialogs.
        mySpace = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        // Lets the activity's startup tasks finish. The toast reset that follows leaves
        // ShadowToast holding only toasts raised by the test itself.
        run();
        ShadowToast.reset();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void logInWithAWrongThenTheRightPassword() throws Exception {
        Dialog login = openLoginDialog();
        type(login, R.id.dialog_login_layout_et_username, "reader");
        type(login, R.id.dialog_login_layout_et_password, "wrong12");
        click(login, R.id.dialog_login_layout_btn_1);
        // The login is checked by the server in the background, so the test polls for the error
        // toast instead of asserting right after the click.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog comes back for another try; the account is still the registered one.
        login = ActivityLauncher.loginDialog;
        assertTrue(login.isShowing());
        // The saved account is not replaced by a refused login; the name stays whatever the saved
        // Profile held before.
        assertFalse("reader".equals(AccountManager.INSTANCE.getAccount().getRealName()));

        type(login, R.id.dialog_login_layout_et_username, "reader");
        type(login, R.id.dialog_login_layout_et_password, "reader1");
        click(login, R.id.dialog_login_layout_btn_1);
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("reader", AccountManager.INSTANCE.getAccount().getRealName());
        assertEquals("reader1", AccountManager.INSTANCE.getAccount().getPassword());
    }

    @Test
    public void anEmptyAccountOrAShortPasswordIsRefusedWithoutAsking() throws Exception {
        // Counts login requests before the attempts. The equal count at the end shows that none of
        // the refused inputs reached the server.
        int logins = count("/api4/login/");
        Dialog login = openLoginDialog();
        // The user name is left empty; the next round leaves the password empty instead, and both
        // get the same toast.
        type(login, R.id.dialog_login_layout_et_password, "reader1");
        click(login, R.id.dialog_login_layout_btn_1);
        assertEquals(text(R.string.login_null), ShadowToast.getTextOfLatestToast());

        type(login, R.id.dialog_login_layout_et_username, "reader");
        type(login, R.id.dialog_login_layout_et_password, "");
        click(login, R.id.dialog_login_layout_btn_1);
        assertEquals(text(R.string.login_null), ShadowToast.getTextOfLatestToast());

        // A five-character password is refused for its length, while the seven-character "reader1"
        // used in other tests is accepted.
        type(login, R.id.dialog_login_layout_et_password, "12345");
        click(login, R.id.dialog_login_layout_btn_1);
        assertEquals(text(R.string.login_password_length), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // Gives any request that might have been sent time to arrive before the count is compared.
        run();
        assertEquals(logins, count("/api4/login/"));
    }

    @Test
    public void findPasswordSendsItToABoundPhoneOnly() throws Exception {
        click(openLoginDialog(), R.id.dialog_login_layout_tv_find_password);
        Dialog find = ActivityLauncher.findPasswordDialog;
        assertTrue(find.isShowing());
        // A seven-digit number is refused locally with the failure toast. The eleven-digit one
        // after it is sent to the server.
        type(find, R.id.dialog_find_password_layout_et_tel, "1380000");
        click(find, R.id.dialog_find_password_layout_btn_sure);
        assertEquals(text(R.string.find_password_tel_msg_fail), ShadowToast.getTextOfLatestToast());

        type(find, R.id.dialog_find_password_layout_et_tel, "13800000000");
        click(find, R.id.dialog_find_password_layout_btn_sure);
        waitFor(() -> shownText(text(R.string.find_password_tel_msg_isbunding)));
        // The server records the numbers it sent a password SMS to; the unbound number later must
        // not appear there.
        assertTrue(server.passwordSms().contains("13800000000"));

        // "Log in again" leads back to the login dialog.
        click(ShadowDialog.getLatestDialog(), buttonWithText(text(R.string.find_password_repeat_login)));
        assertTrue(ActivityLauncher.loginDialog.isShowing());

        click(ActivityLauncher.loginDialog, R.id.dialog_login_layout_tv_find_password);
        find = ActivityLauncher.findPasswordDialog;
        // This number is not bound on the server, so the reply is the not-bound message and no SMS
        // is recorded.
        type(find, R.id.dialog_find_password_layout_et_tel, "13900000000");
        click(find, R.id.dialog_find_password_layout_btn_sure);
        waitFor(() -> shownText(text(R.string.find_password_tel_msg_notbunding)));
        assertFalse(server.passwordSms().contains("13900000000"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndRefusesAnEmptyNewOne() throws Exception {
        // Registering first gives the server an account with a known password to compare against.
        String user = registerThroughTheLoginDialog();
        String password = server.account(user).password;
        ActivityLauncher.showChangePasswordDialog(mySpace);
        Dialog change = ActivityLauncher.changePasswordDialog;
        // The change dialog opens already filled with the stored account's name and password.
        assertEquals(user, field(change, R.id.dialog_change_password_layout_et_username));
        assertEquals(password, field(change, R.id.dialog_change_password_layout_et_password));

        // With the new-password fields still empty, confirming is refused locally with the
        // empty-field toast.
        click(change, R.id.dialog_change_password_layout_btn_1);
        assertEquals(text(R.string.modify_password_null), ShadowToast.getTextOfLatestToast());

        type(change, R.id.dialog_change_password_layout_et_password, "wrong12");
        type(change, R.id.dialog_change_password_layout_et_password_new, "newpass1");
        type(change, R.id.dialog_change_password_layout_et_password_certain, "newpass1");
        click(change, R.id.dialog_change_password_layout_btn_1);
        // The server rejects the wrong old password, and its stored password stays the same.
        waitFor(() -> shownText("原密码错误"));
        assertEquals(password, server.account(user).password);

        // A fresh dialog is filled again with the right old password, so only the new fields need
        // typing.
        ActivityLauncher.showChangePasswordDialog(mySpace);
        change = ActivityLauncher.changePasswordDialog;
        type(change, R.id.dialog_change_password_layout_et_password_new, "newpass1");
        type(change, R.id.dialog_change_password_layout_et_password_certain, "newpass1");
        click(change, R.id.dialog_change_password_layout_btn_1);
        waitFor(() -> "newpass1".equals(server.account(user).password));
        // The account has no phone bound, so the binding offer follows; it opens the bind page.
        waitFor(() -> shownText(text(R.string.reset_password_success_msg)));
        click(ShadowDialog.getLatestDialog(), buttonWithText(text(R.string.reset_password_success_bunding)));
        // Following the binding offer loads the server's bind page into the pop-up browser;
        // browserUrl polls for it.
        waitFor(() -> server.url("/pages/space/bind.html").equals(browserUrl()));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        ActivityLauncher.showSettingDialog(mySpace);
        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_feedback);
        Dialog feedback = ActivityLauncher.feedbackDialog;
        // Confirming an empty feedback shows a toast and leaves the dialog open.
        click(feedback, R.id.dialog_feedback_layout_btn_sure);
        assertEquals(text(R.string.menu_feedback_null), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        type(feedback, R.id.dialog_feedback_layout_et_contact, "reader@example.org");
        type(feedback, R.id.dialog_feedback_layout_et_content, "字体再大一点就好了");
        click(feedback, R.id.dialog_feedback_layout_btn_sure);
        // A valid feedback closes the dialog right away, before the server has it. The wait covers
        // the background send.
        assertFalse(feedback.isShowing());
        waitFor(() -> server.feedback().size() == 1);
        // Each recorded feedback is an array of contact at index 0 and content at index 1.
        assertEquals("reader@example.org", server.feedback().get(0)[0]);
        assertEquals("字体再大一点就好了", server.feedback().get(0)[1]);
    }

    @Test
    public void aCommentAReplyAndADigestCommentArePosted() throws Exception {
        registerThroughTheLoginDialog();
        // A one-element array lets the anonymous Transformer count its calls. Each successful post
        // calls it once, so the counts reach 1, 2 and 3 in order.
        final int[] reloads = new int[1];
        Transformer reload = new Transformer() {
            public Object transform(Object o) {
                reloads[0]++;
                return null;
            }
        };
        ActivityLauncher.showCommentDialog(mySpace, "1001", reload);
        Dialog comment = ShadowDialog.getLatestDialog();
        click(comment, R.id.dialog_comment_layout_btn_down);
        // An empty comment is refused with the same string resource as empty feedback.
        assertEquals(text(R.string.menu_feedback_null), ShadowToast.getTextOfLatestToast());
        type(comment, R.id.dialog_comment_layout_et_mycomt, "巷子里的雨写得真好");
        click(comment, R.id.dialog_comment_layout_btn_down);
        waitFor(() -> reloads[0] == 1);
        // The new comment is expected at index 1 of book 1001's list on the server, after the
        // entry the server already holds at index 0.
        assertEquals("巷子里的雨写得真好", server.comments("1001").get(1).text);
        assertEquals(text(R.string.menu_book_comment_success), ShadowToast.getTextOfLatestToast());

        String commentId = server.comments("1001").get(1).id;
        // The reply is aimed at the id of the comment just posted.
        ActivityLauncher.showChildCommentDialog(mySpace, "1001", commentId, reload);
        Dialog reply = ShadowDialog.getLatestDialog();
        // The reply dialog's input has its own id (et_mycomment), unlike the comment and digest
        // dialogs (et_mycomt).
        type(reply, R.id.dialog_comment_layout_et_mycomment, "同感");
        click(reply, R.id.dialog_comment_layout_btn_down);
        waitFor(() -> reloads[0] == 2);
        // Each reply is an array whose index 2 holds the text.
        assertEquals("同感", server.comments("1001").get(1).replies.get(0)[2]);

        String digestId = server.digests("1001").get(0).id;
        ActivityLauncher.showDigestCommentDialog(mySpace, digestId, reload);
        Dialog digest = ShadowDialog.getLatestDialog();
        // The title text is what distinguishes the digest comment dialog from the plain comment
        // dialog.
        assertEquals(text(R.string.menu_book_digestcomment),
                ((TextView) digest.findViewById(R.id.dialog_comment_layout_title)).getText().toString());
        type(digest, R.id.dialog_comment_layout_et_mycomt, "这一段最动人");
        click(digest, R.id.dialog_comment_layout_btn_down);
        waitFor(() -> reloads[0] == 3);
        assertEquals("这一段最动人", server.digests("1001").get(0).comments.get(1).text);
    }

    @Test
    public void settingsTurnPushOffAndOnAgainAndRecommendTheAppBySms() throws Exception {
        ActivityLauncher.showSettingDialog(mySpace);
        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_push);
        // List item 2 turns push off: the close flag is set and the open flag cleared. Item 1 sets
        // the timed-close flag, and item 0 turns push back on, clearing both close flags.
        pushChoice(2);
        assertTrue(PreferenceStore.getAppBoolean("isPushCloseKey", false));
        assertFalse(PreferenceStore.getAppBoolean("isPushOpenKey", true));

        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_push);
        pushChoice(1);
        assertTrue(PreferenceStore.getAppBoolean("isPushCloseTimeKey", false));

        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_push);
        pushChoice(0);
        assertTrue(PreferenceStore.getAppBoolean("isPushOpenKey", false));
        assertFalse(PreferenceStore.getAppBoolean("isPushCloseKey", true));
        assertFalse(PreferenceStore.getAppBoolean("isPushCloseTimeKey", true));

        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_friends);
        // The friends row starts an SMS intent addressed to "smsto:" with no number. Its body is
        // the two strings joined with nothing between.
        Intent sms = shadowOf(mySpace).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text(R.string.menu_tell_friends_detailed) + text(R.string.menu_select_text_sendsms_add_content),
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void aStoredPasswordTheServerRefusesIsAskedForAgain() throws Exception {
        // The saved profile carries a password the server refuses; the comment dialog gets a null
        // reload callback here.
        Profile stale = new Profile();
        stale.setRealName("reader");
        stale.setPassword("forgotten");
        AccountManager.INSTANCE.saveAccount(stale);
        ActivityLauncher.showCommentDialog(mySpace, "1002", null);
        Dialog comment = ShadowDialog.getLatestDialog();
        type(comment, R.id.dialog_comment_layout_et_mycomt, "追更中");
        click(comment, R.id.dialog_comment_layout_btn_down);
        // No session: the stored password is tried, refused, and asked for again.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_failed_layout_et_password) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        // The re-login dialog is filled with the saved account's name.
        assertEquals("reader", field(failed, R.id.dialog_login_failed_layout_et_username));
        type(failed, R.id.dialog_login_failed_layout_et_password, "reader1");
        // Button 2 of the re-login dialog submits the retyped password.
        click(failed, R.id.dialog_login_failed_layout_btn_2);
        waitFor(() -> text(R.string.login_successful).equals(ShadowToast.getTextOfLatestToast()));
        // On success the retyped password replaces the stored one.
        assertEquals("reader1", AccountManager.INSTANCE.getAccount().getPassword());
    }

    @Test
    public void openUrlRegistersFirstWhenNoOneIsLoggedIn() throws Exception {
        // Only openUrl's own login listener calls it, so the test does.
        String page = server.url("/pages/space/account.html");
        // Setup saved an empty Profile, so the URL is opened only after an account is registered.
        // The server then knows the name the saved profile holds.
        ActivityLauncher.openUrl(mySpace, page);
        waitFor(() -> page.equals(browserUrl()));
        assertNotNull(server.account(AccountManager.INSTANCE.getAccount().getRealName()));
    }

    @Test
    public void nightModeTurnsOnWithItsBrightnessAndOffAgain() throws Exception {
        // "My space" as the shell shows it: a tab page drawn in the shell's window.
        TDGroupActivity shell = Robolectric.buildActivity(TDGroupActivity.class, LoadingActivityTest.firstStart()).setup().get();
        ((ViewGroup) shell.findViewById(R.id.td_group_layout_tabwidget)).getChildAt(2).performClick();
        run();
        Activity page = shell.getLocalActivityManager().getCurrentActivity();
        // The page's button opens the settings dialog, whose night row is clicked next.
        page.findViewById(R.id.mytadu_layout_btn).performClick();
        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_ll_night);
        Dialog night = ActivityLauncher.nightDialog;
        View seekBar = night.findViewById(R.id.dialog_night_layout_sb);
        // The brightness seek bar stays hidden while night mode is off.
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        click(night, R.id.dialog_night_layout_btn_app_night);
        assertTrue(PreferenceStore.getAppBoolean("isOpenAppNightKey", false));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Night mode sets the shell window's brightness to 0.05 of full.
        assertEquals(0.05f, shell.getWindow().getAttributes().screenBrightness, 0.001f);

        click(night, R.id.dialog_night_layout_btn_app_night);
        assertFalse(PreferenceStore.getAppBoolean("isOpenAppNightKey", true));
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        // Turning it off restores the system brightness, a percentage scaled to the window's 0-1
        // range: 50 gives 0.5.
        assertEquals(AppUtils.getSystemBrightness() / 100f, shell.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void aDialogShowsItsPanelAtItsWidthAndThePopUpBrowserFillsTheScreen() throws Exception {
        Dialog login = openLoginDialog();
        run();
        View panel = (View) login.findViewById(R.id.dialog_login_layout_et_username).getParent();
        // The panel holding the user name field is laid out 280 dp wide, and the find-password
        // link fits on one line at that width.
        assertEquals(AppUtils.dpToPx(280), panel.getWidth());
        assertEquals(1, ((TextView) login.findViewById(R.id.dialog_login_layout_tv_find_password)).getLineCount());

        ActivityLauncher.openUrl(mySpace, server.url("/pages/space/account.html"));
        waitFor(() -> browserUrl() != null);
        View screen = mySpace.getWindow().getDecorView();
        View browser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The pop-up browser's window matches the activity's window in both width and height.
        assertEquals(screen.getWidth(), browser.getWidth());
        assertEquals(screen.getHeight(), browser.getHeight());
    }

    @Test
    public void exitAsksBeforeClosing() throws Exception {
        ActivityLauncher.showExitDialog(mySpace);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(shownText(text(R.string.exit_message)));
        // Button 2 dismisses the exit dialog without finishing the activity.
        click(exit, R.id.dialog_exit_layout_btn_2);
        assertFalse(exit.isShowing());
        assertFalse(mySpace.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndWelcomeTheNewAccount() throws Exception {
        ActivityLauncher.showSettingDialog(mySpace);
        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_about);
        assertEquals("版本号：2.1", field(ActivityLauncher.aboutDialog, R.id.dialog_about_layout_tv_version));

        // A new account is welcomed once, with its name and password. (Registration sets the flag;
        // here "my space" has no shell around it, whose screen would show the welcome first.)
        String user = registerThroughTheLoginDialog();
        // The flag is set by hand here, since this "my space" has no shell around it.
        PreferenceStore.putAppBoolean("isShowRegisterInfo", true);
        ActivityLauncher.showWelcomeDialog(mySpace);
        assertTrue(shownText(text(R.string.welcome_username) + user));
        assertTrue(shownText(text(R.string.welcome_password) + server.account(user).password));
        ShadowDialog.getLatestDialog().dismiss();
        // The welcome appears once; calling again leaves no showing dialog.
        ActivityLauncher.showWelcomeDialog(mySpace);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private Dialog openLoginDialog() {
        ActivityLauncher.showSettingDialog(mySpace);
        // The settings dialog's switch-user row opens the login dialog, which must be showing
        // before it is returned.
        click(ActivityLauncher.settingDialog, R.id.dialog_tadu_setting_layout_fm_swictchUser);
        Dialog login = ActivityLauncher.loginDialog;
        assertTrue(login.isShowing());
        return login;
    }

    /** Registers a new anonymous account through the login dialog's button; returns its name. */
    private String registerThroughTheLoginDialog() throws Exception {
        click(openLoginDialog(), R.id.dialog_login_register_new_btn_1);
        // Registering closes the login dialog. The field may also be null, which the check allows.
        assertFalse(ActivityLauncher.loginDialog != null && ActivityLauncher.loginDialog.isShowing());
        waitFor(() -> text(R.string.register_successful).equals(ShadowToast.getTextOfLatestToast()));
        String user = AccountManager.INSTANCE.getAccount().getRealName();
        assertNotNull(server.account(user));
        return user;
    }

    /** The address the pop-up browser loaded last, or null while none shows. */
    private static String browserUrl() {
        // Scans every shown dialog for a showing one that holds the pop-up browser view. Its
        // TDWebView wraps the real WebView, whose shadow reports the last loaded URL.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View web = dialog.findViewById(R.id.pop_browser_layout_webview);
            if (dialog.isShowing() && web != null) {
                return shadowOf((WebView) ((TDWebView) web).getRefreshableView()).getLastLoadedUrl();
            }
        }
        return null;
    }

    private void pushChoice(int position) {
        // Clicks one row of the list dialog that is showing, and asserts that choosing closes it.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_layout_lv_custom);
        shadowOf(list).performItemClick(position);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private int count(String path) {
        int n = 0;
        // Counts the server's recorded requests whose text ends with the given path.
        for (String request : server.requests()) {
            if (request.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String field(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        // performClick returns false when the view has no click listener, so a click that does
        // nothing fails the test here.
        assertTrue(dialog.findViewById(id).performClick());
    }

    private static void click(Dialog dialog, Button button) {
        assertNotNull(button);
        assertTrue(button.performClick());
    }

    private static Button buttonWithText(String text) {
        // Searches the latest dialog's whole view tree for a Button whose text equals the given
        // one; null if there is none.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, Button.class);
    }

    /** True when the latest dialog shows this text. */
    private static boolean shownText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False while no dialog is showing, so it can be polled before the dialog appears.
        return dialog != null && dialog.isShowing()
                && find(dialog.getWindow().getDecorView(), text, TextView.class) != null;
    }

    /**
     * Depth-first and in child order: the first matching view wins. isInstance is checked before
     * casting, so views of other types are skipped.
     */
    private static <T extends TextView> T find(View view, String text, Class<T> type) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper a little, giving the tasks' background threads real time too. */
    private static void run() throws InterruptedException {
        // idleFor advances the main looper's clock 100 ms and runs the tasks due. The real sleep
        // lets background threads answer, and idle then runs what they posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each sleeping at least 20 ms of real time. The final call checks once
        // more, so a condition that turns true at the end still passes; otherwise the test fails
        // with "timed out".
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            run();
        }
        assertTrue("timed out", condition.call());
    }
}
