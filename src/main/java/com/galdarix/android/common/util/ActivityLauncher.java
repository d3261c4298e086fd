/*
 * Builds and shows the app's dialogs and notifications, opens books and web pages, and shuts the
 * process down for a restart, all through static methods that take the calling Activity or
 * Context. Most dialog methods fill either a TextDialog or an inflated layout, attach a dedicated
 * listener object to buttons, keys and focus changes, and hand that listener the dialog and
 * activity it will act on. The login, find-password and change-password dialogs live in static
 * fields and are rebuilt only when none is showing. The setting, night, about and feedback dialogs
 * are kept per owning activity and get a new view on every call. One-time prompts read or write
 * PreferenceStore flags, and the music and Wi-Fi prompts write theirs only after show returns.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.OrderTable;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.log.GarvolioPlayer;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.FontLoader;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Address;
import com.galdarix.android.model.ContactCard;
import com.galdarix.android.model.Feed;
import com.galdarix.android.model.Flagged;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.LoadingActivity;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.bookshelf.BookShelfTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.NightModeDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.view.MusicPlayer;
import com.galdarix.android.view.reader.BookActivity;

import java.util.List;
import java.util.Map;

/**
 * Has only static members, so the cached dialog fields below are shared by every screen that calls
 * in.
 */
public final class ActivityLauncher {
    /**
     * Reused by showAboutDialog while the same activity owns it, and replaced when a different
     * activity calls.
     */
    static Dialog aboutDialog = null;
    /**
     * Set by each showNightDialog call to the seek bar of that call's freshly inflated view, so it
     * points at the most recently built night layout.
     */
    static SeekBar nightSeekBar;
    static Dialog feedbackDialog = null;
    /**
     * While this is non-null and showing, showFindPasswordDialog builds nothing new; loginDialog
     * and changePasswordDialog follow the same rule in their methods.
     */
    static Dialog findPasswordDialog = null;
    static Dialog loginDialog = null;
    static Dialog changePasswordDialog = null;
    static Dialog settingDialog = null;
    /**
     * Overwritten on every showGuideDialog call and cleared only by dismissGuideDialog, and only
     * while the guide is showing.
     */
    static NightModeDialog guideDialog = null;
    static Dialog nightDialog = null;

    /**
     * A guide that is already closed keeps its reference here until the next showGuideDialog
     * overwrites it.
     */
    public static void dismissGuideDialog() {
        if ((guideDialog != null)
                && (guideDialog.isShowing() == true)) {
            guideDialog.cancel();
            guideDialog = null;
        }
    }


    /**
     * Shows the post-registration summary at most once for each time the isShowRegisterInfo flag
     * is set to true elsewhere.
     */
    public static void showWelcomeDialog(Activity activity) {
        boolean shouldShow = PreferenceStore.getAppBoolean("isShowRegisterInfo", false);

        if (!shouldShow) return;
        // The flag is cleared before the dialog is built, so if anything below throws, the next
        // call still returns early instead of retrying.
        PreferenceStore.putAppBoolean("isShowRegisterInfo", false);

        // Shows the stored account's name and the value from getPassword under the password
        // label, exactly as the Profile returns them.
        Profile account = AccountManager.INSTANCE.getAccount();
        String username = account.getRealName();
        String pwd = account.getPassword();

        // BaseDialog hosts the inflated layout through setCustomView; the byte argument is 0 here,
        // as in showExitDialog.
        BaseDialog dialog = new BaseDialog(activity, (byte) 0);
        View v = View.inflate(activity, R.layout.dialog_welcome_layout, null);

        ((TextView) v.findViewById(R.id.dialog_welcome_layout_tv_username))
                .setText(activity.getString(R.string.welcome_username) + username);

        ((TextView) v.findViewById(R.id.dialog_welcome_layout_tv_password))
                .setText(activity.getString(R.string.welcome_password) + pwd);

        Button resetPasswordBtn = (Button) v.findViewById(R.id.dialog_welcome_layout_btn_reset_password);
        resetPasswordBtn.setText(R.string.change_password_title);
        // The reset-password and switch-user listeners both get the dialog and the activity, while
        // the close button's listener gets only the dialog.
        resetPasswordBtn.setOnClickListener(new DismissAndOpenListener(dialog,activity));

        Button doneButton = (Button) v.findViewById(R.id.dialog_welcome_layout_btn_close);
        doneButton.setText(R.string.menu_book_setting_other_close);
        doneButton.setOnClickListener(new RegisterDoneClickListener(dialog));

        TextView switchUser = (TextView) v
                .findViewById(R.id.dialog_welcome_layout_tv_switch_user);
        switchUser.setOnClickListener(new DismissAndShowListener(dialog,activity));

        dialog.setCustomView(v);

        dialog.show();
    }

    /**
     * Offers account binding after a password reset: button1 hands the flagged data, activity and
     * dialog to BindingDoneListener, and button2 needs only the dialog.
     */
    public static void showResetPasswordSuccessDialog(Activity activity,
                                                      Flagged flagged) {

        TextDialog dialog = new TextDialog(activity);
        dialog.setTitle(R.string.reset_password_success_title);
        dialog.setContentText(R.string.reset_password_success_msg);
        dialog.getContentView().setGravity(Gravity.LEFT);

        dialog.setButton1(R.string.reset_password_success_bunding,
                new BindingDoneListener(flagged, activity, dialog));

        dialog.setButton2(R.string.reset_password_success_exit,
                new BindingLaterListener(dialog));
        dialog.show();
    }

    /**
     * Asks before opening the Garvolio player; button1's listener holds the player and the dialog,
     * and cancel and the key listener hold only the dialog.
     */
    public static void showGarvolioOpenDialog(Activity ac, GarvolioPlayer garvolioPlayer) {
        try {
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_open_garvolio);
            dialog.setButton1(R.string.open,
                    new ReleaseAndCancelClickListener(garvolioPlayer, dialog));

            dialog.setButton2(R.string.cancel,
                    new DialogCancelClickListener(dialog));
            dialog.setOnKeyListener(new DialogCancelKeyListener2(dialog));
            dialog.show();
            // Written only after show returns, so if building or showing the dialog throws, the
            // catch skips this write and the prompt still counts as unseen.
            PreferenceStore.putAppBoolean("isFirstClickGarvoLioIconKey", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry dialog for a failed music API start. Retry hands the source, player and usingGarvolio
     * choice to the listener so the same channel switch can be attempted again.
     */
    public static void showGarvolioRetryDialog(Activity ac, GarvolioPlayer garvolioPlayer,
                                            String source, boolean usingGarvolio) {
        try {
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_api_init_failed);
            dialog.setButton1(R.string.retry,
                    new ChannelClickListener(source, garvolioPlayer, usingGarvolio, dialog));

            dialog.setButton2(R.string.cancel,
                    new DialogCancelButtonListener(dialog));

            dialog.setOnKeyListener(new DialogKeyListener(dialog));
            dialog.show();

            // Set only after a successful show, like the other Garvolio prompts.
            PreferenceStore.putAppBoolean("isShowPlayInWifiKey", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reader-screen variant of showGarvolioOpenDialog that drives a MusicPlayer instead of a
     * GarvolioPlayer; it writes the same first-click flag, so showing either one marks both as seen.
     */
    public static void showReaderGarvolioOpenDialog(Activity ac,
                                                 MusicPlayer musicPlayer) {
        try {
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_open_garvolio);
            // Button1 gets the MusicPlayer rather than a GarvolioPlayer, which is the only
            // difference in wiring from showGarvolioOpenDialog.
            dialog.setButton1(R.string.open, new BookStopCancelClickListener(musicPlayer, dialog));

            dialog.setButton2(R.string.cancel, new DialogDismissClickListener(dialog));

            dialog.setOnKeyListener(new DialogBackKeyListener(dialog));
            dialog.show();
            PreferenceStore.putAppBoolean("isFirstClickGarvoLioIconKey", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reader-screen variant of showGarvolioRetryDialog; it writes the same play-in-wifi flag.
     */
    public static void showReaderGarvolioRetryDialog(Activity ac,
                                                  MusicPlayer musicPlayer, String source, boolean usingGarvolio) {
        try {
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_api_init_failed);

            dialog.setButton1(R.string.retry, new BookChannelSwitchClickListener(source, musicPlayer,
                    usingGarvolio, dialog));

            dialog.setButton2(R.string.cancel, new DialogCloseClickListener(
                    dialog));

            dialog.setOnKeyListener(new DialogBackPressListener(dialog));
            dialog.show();

            PreferenceStore.putAppBoolean("isShowPlayInWifiKey", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog with two texts: a bound account is offered a repeat login, an unbound one a
     * rediscover step, and button2 and the key listener are the same in both cases. bunding is a
     * boxed Boolean, so a null argument fails when the if unboxes it.
     */
    public static void showBindingDialog(Activity ac, Boolean bunding) {
        TextDialog dialog = new TextDialog(ac);
        dialog.setTitle(R.string.connect_message);
        if (bunding) {
            dialog.setContentText(R.string.find_password_tel_msg_isbunding);
            dialog.setButton1(R.string.find_password_repeat_login,
                    new ChangeIdConfirmListener(ac, dialog));

        } else {
            dialog.setContentText(R.string.find_password_tel_msg_notbunding);
            dialog.setButton1(R.string.find_password_rediscover, new CancelBindListener(dialog,ac));
        }

        dialog.setButton2(R.string.cancel,new ForgetKeyCloseListener(dialog));

        // Unlike the button2 listener, ForgetKeyKeyListener is given no dialog reference.
        dialog.setOnKeyListener(new ForgetKeyKeyListener());
        dialog.show();

    }

    /**
     * Opens url in a PopBrowser once someone is logged in; otherwise it starts registration first.
     */
    public static void openUrl(Activity activity, String url) {
        // The loop makes at most one pass. Without a login it starts registerNewUser from
        // MySpaceActivity.instance and returns, leaving LoginSuccessListener holding the activity
        // and url. With a login the loop is skipped entirely.
        while (!AccountManager.INSTANCE.isLoggedIn()) {
            if (!AccountManager.INSTANCE.isLoggedIn()) {
                new TaskLauncher().registerNewUser(MySpaceActivity.instance, true, new LoginSuccessListener(activity, url));
                return;
            }
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // Keys are passed as they stand, "tilte" included, with an empty title.
            bundle.putString("tilte", "");
            // Only the PopBrowser constructor is called and nothing is kept from it; any exception
            // it raises is printed and the call ends quietly.
            new PopBrowser(activity, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the book in the reader, unless the history marks it as VIP and not banned; in that
     * case only a download-in-progress toast appears.
     */
    public static void openBook(Activity ac, String bookId, int chapterNum,
                                String chapterID, String musicId, int offset, int chapterTotalSize,
                                boolean isReadWithMusic) {
        AccountInfo book = HistoryDao.getBookById(bookId);

        // A book missing from the history (null) goes straight to the opening branch.
        if (book != null && book.isVip() == true && !book.isBanned()) {
            AppUtils.showToast(
                    AppUtils.getString(R.string.download_progressing), false);
        } else {
            Map<String, SearchParams> bookInfoMap = ApplicationData.getCache()
                    .loaded;

            // A cache entry for the book overrides the caller's chapterTotalSize with its
            // getMaxResults, after which the entry is removed and pending is set to false, so the
            // override applies once. Example: the caller passes 0 and the cache holds 120, so the
            // bundle carries 120; a second call would carry 0 again.
            if (bookInfoMap != null && bookInfoMap.containsKey(bookId) == true) {
                chapterTotalSize = ((SearchParams) bookInfoMap.get(bookId))
                        .getMaxResults();

                ApplicationData.getCache().pending
                        .put(bookId, false);
                ApplicationData.getCache().loaded.remove(bookId);
            }

            Bundle bookBundle = new Bundle();
            bookBundle.putString("bookId", bookId);
            bookBundle.putInt("chapterNum", chapterNum);
            bookBundle.putString("chapterID", chapterID);
            bookBundle.putInt("offset", offset);
            bookBundle.putString("musicID", musicId);
            bookBundle.putInt("chapterTotalSize", chapterTotalSize);
            bookBundle.putBoolean("isReadWithMusic", isReadWithMusic);

            // Inside the reader, the bundle is applied to the running BookActivity through
            // restoreState instead of starting another instance.
            if (ac instanceof BookActivity) {
                ((BookActivity) ac).restoreState(bookBundle);
            } else {
                Intent intent = new Intent();
                // The whole bundle travels as a single extra named "BookActivity".
                intent.putExtra("BookActivity", bookBundle);
                intent.setClass(ac, BookActivity.class);
                ac.startActivity(intent);
            }
        }
    }

    /**
     * Builds a fresh dialog on every call, choosing the style by ApplicationData.fullScreen;
     * nothing is cached in a field.
     */
    public static void showCommentDialog(Activity ac, String bookId,
                                         Transformer tranComment) {
        LayoutInflater inflater = LayoutInflater.from(ac);
        View v = inflater.inflate(R.layout.dialog_comment_layout, null);

        // The dialog has to exist before the listeners are built, because CommentDoneListener and
        // CommentCancelListener receive its reference.
        Dialog dialog = null;
        if (ApplicationData.fullScreen) {
            dialog = new Dialog(ac, R.style.dialog_full_notitle);
        } else {
            dialog = new Dialog(ac, R.style.dialog_full_title);
        }

        EditText commentEditText = (EditText) v
                .findViewById(R.id.dialog_comment_layout_et_mycomt);
        commentEditText.addTextChangedListener(new CommentTextWatcher());

        Button button1 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_down);
        button1.setText(R.string.menu_book_comment_send);
        button1.setOnClickListener(new CommentDoneListener(commentEditText, ac,
                dialog, bookId, tranComment));

        Button button2 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_close);
        button2.setOnClickListener(new CommentCancelListener(ac, dialog));

        dialog.setContentView(v);
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.show();

    }

    /**
     * Logs the failure, then offers another login with the rejected username and password already
     * filled in.
     */
    public static void showLoginFailedDialog(final Activity ac, String username, String password) {

        ErrorLogger.INSTANCE.appendLog("[LOGIN-FAILURE]", false);

        View v = View.inflate(ac, R.layout.dialog_login_failed_layout, null);

        Dialog dialog = null;
        if (ApplicationData.fullScreen) {
            dialog = new Dialog(ac, R.style.dialog_full_notitle);
        } else {
            dialog = new Dialog(ac, R.style.dialog_full_title);
        }
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.setContentView(v);
        dialog.setOnKeyListener(new BackKeyLogListener());

        final EditText usernameEdittext = (EditText) v.findViewById(R.id.dialog_login_failed_layout_et_username);
        usernameEdittext.setText(username);
        final EditText passwordEdittext = (EditText) v.findViewById(R.id.dialog_login_failed_layout_et_password);
        passwordEdittext.setText(password);

        CheckBox changePasswordCheckbox = (CheckBox) v.findViewById(R.id.dialog_login_failed_layout_cb_change_password);
        changePasswordCheckbox.setOnCheckedChangeListener(new ShowPasswordCheckListener(passwordEdittext));

        // Key events in the username field go to a listener that holds the password field.
        usernameEdittext.setOnKeyListener(new EnterKeyFocusListener(passwordEdittext));
        usernameEdittext.setOnFocusChangeListener(new IdInputFocusListener());
        passwordEdittext.setOnFocusChangeListener(new InputFocusListener());

        TextView forgetPassword = (TextView) v
                .findViewById(R.id.dialog_login_failed_layout_tv_forget_password);
        // The forget-password link and the register button each get this dialog and the activity.
        forgetPassword
                .setOnClickListener(new DialogCloseListener(dialog, ac));

        Button registerButton = (Button) v
                .findViewById(R.id.dialog_login_failed_layout_btn_1);
        registerButton.setOnClickListener(new RegisterClickListener2(dialog, ac));

        Button loginButton = (Button) v
                .findViewById(R.id.dialog_login_failed_layout_btn_2);
        loginButton.setText(R.string.login);
        // Unlike LoginClickListener in showLoginDialog, this listener also receives the dialog,
        // which here is a local and is not stored in loginDialog.
        loginButton.setOnClickListener(new LoginClickListener2(usernameEdittext,
                passwordEdittext, ac, dialog));

        Button closeButton = (Button) v
                .findViewById(R.id.dialog_login_failed_layout_btn_close);
        closeButton.setOnClickListener(new LoginCancelListener(dialog));

        dialog.show();
    }


    /**
     * Reply version of showCommentDialog: same style choice and send and close buttons, with
     * commentID passed on to ReplyDoneListener as well as bookId.
     */
    public static void showChildCommentDialog(Activity ac, String bookId,
                                              String commentID, Transformer tranReply) {
        LayoutInflater inflater = LayoutInflater.from(ac);
        View v = inflater.inflate(R.layout.dialog_child_comment_layout, null);

        Dialog dialog = null;
        if (ApplicationData.fullScreen) {
            dialog = new Dialog(ac, R.style.dialog_full_notitle);
        } else {
            dialog = new Dialog(ac, R.style.dialog_full_title);
        }

        EditText replyEditText = (EditText) v
                .findViewById(R.id.dialog_comment_layout_et_mycomment);
        replyEditText.addTextChangedListener(new ReplyTextWatcher());

        Button button1 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_down);
        button1.setText(R.string.menu_book_comment_send);
        button1.setOnClickListener(new ReplyDoneListener(replyEditText, ac,
                dialog, bookId, commentID, tranReply));

        Button button2 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_close);
        button2.setOnClickListener(new ReplyCancelListener(ac, dialog));

        dialog.setContentView(v);
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.show();
    }

    /**
     * Posts one notification per feed item that has a non-empty address; skipped items still use
     * up their index.
     */
    public static void showNotifications(Context context, Feed feed) {
        if (feed.getItems() != null) {
            for (int i = 0; i < feed.getItems().size(); ++i) {
                // getItems is called again on every pass, and each element is cast to ContactCard,
                // so an element of any other type throws ClassCastException.
                ContactCard contact = (ContactCard) feed.getItems().get(i);
                if (contact.getAddress() != null && contact.getAddress().length() > 0) {
                    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification(R.drawable.bg_ic_small, context.getString(R.string.app_name), System.currentTimeMillis());
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    Intent intent;
                    // A tap opens TDGroupActivity once the account is loaded, and LoadingActivity
                    // before that.
                    if (AccountManager.INSTANCE.isLoaded()) {
                        intent = new Intent(context, TDGroupActivity.class);
                    } else {
                        intent = new Intent(context, LoadingActivity.class);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle extra = new Bundle();
                    String url = contact.getWebsite();
                    // A non-empty website turns the intent into the OPEN_BROWSER action with the
                    // URL as data; without one the intent carries only the empty ServiceBundle.
                    if (url != null && url.length() > 0) {
                        intent.setAction("com.galdarix.android.OPEN_BROWSER");
                        intent.setData(Uri.parse(url));
                    }
                    intent.putExtra("ServiceBundle", extra);
                    // With request code 0 and FLAG_UPDATE_CURRENT, items whose intents match on
                    // component, action and data share one PendingIntent, which is updated rather
                    // than duplicated.
                    PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    String body = contact.getEmail();
                    // The contact's name becomes the title and its email the body text.
                    notification.setLatestEventInfo(context, contact.getName(), body, pIntent);
                    // The id is the base plus the item index, so items 0 and 3 post as 1001010 and
                    // 1001013; posting the same feed again replaces them rather than adding more.
                    nm.notify(1001010 + i, notification);
                }
            }
        }
    }

    /**
     * Asks whether to scan local music; both buttons receive the BookActivity and the dialog.
     */
    public static void showScanMusicDialog(BookActivity ctx) {
        try {
            final TextDialog dialog = new TextDialog(ctx);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_scan_local_music);
            dialog.setButton1(R.string.certain,
                    new BookStopClickListener(ctx, dialog));
            dialog.setButton2(R.string.cancel,
                    new BookStartClickListener(ctx, dialog));
            dialog.setOnKeyListener(new DialogKeyCancelListener(dialog));
            dialog.show();
            // Marks the my-music prompt as seen, again only after show succeeded.
            PreferenceStore.putAppBoolean("isFirstClickMyMusicKey", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wi-Fi playback prompt. Button1 carries the book, chapter, count and order choice to play;
     * button2 holds the popup window, text view and position.
     */
    public static void showPlayInWifiDialog(BookActivity ctx, PopupWindow window, final String bookId, final String chapterId, final int count, final boolean isOrder, TextView textViews, final int position) {
        try {
            final TextDialog dialog = new TextDialog(ctx);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(R.string.garvolio_play_in_wifi);
            dialog.setButton1(R.string.garvolio_play_btn, new BookChannelClickListener(bookId, count, isOrder, ctx, chapterId, dialog));
            dialog.setButton2(R.string.cancel,
                    new BookPopupClickListener(window, ctx, textViews, position, dialog));
            dialog.setOnKeyListener(new DialogBackKeyCancelListener(dialog));
            dialog.show();
            // Uses the same isShowPlayInWifiKey flag as both retry dialogs, so showing any of the
            // three marks it.
            PreferenceStore.putAppBoolean("isShowPlayInWifiKey", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops background downloads and font loads, removes this app's notifications, asks
     * ActivityManager to restart the package, then kills the current process.
     */
    public static void logoutAndRestart() {
        DownloadManager.getInstance().cancelAll();
        FontLoader.getInstance().cancelAll();

        Context context = ApplicationData.instance;
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This also removes the ongoing notification posted by showAppNotification.
        manager.cancelAll();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(context.getPackageName());
        // Must stay last: killProcess ends this process, so nothing placed after it would run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Writes a log entry, then builds the dialog only when no find-password dialog is currently
     * showing.
     */
    public static void showFindPasswordDialog(Activity ac) {
        ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-FORGETKEY]", false);
        // The view is inflated before the check, so it is created on every call, even when an open
        // dialog leaves it unused.
        View v = View.inflate(ac, R.layout.dialog_find_password_layout, null);

        if ((findPasswordDialog == null)
                || (findPasswordDialog.isShowing() == false)) {
            // A dismissed dialog is dropped and replaced, so each new showing gets a new view and
            // new listeners.
            findPasswordDialog = null;
            if (ApplicationData.fullScreen) {
                findPasswordDialog = new Dialog(ac,
                        R.style.dialog_full_notitle);
            } else {
                findPasswordDialog = new Dialog(ac, R.style.dialog_full_title);
            }

            findPasswordDialog.getWindow().setWindowAnimations(
                    R.style.PopuAnimationDown);
            findPasswordDialog.setContentView(v);
            findPasswordDialog.setOnKeyListener(new ChangeIdKeyListener2());

            EditText telEditText = (EditText) v
                    .findViewById(R.id.dialog_find_password_layout_et_tel);
            telEditText.setOnFocusChangeListener(new ChangeIdFocusListener());

            Button sureButton = (Button) v
                    .findViewById(R.id.dialog_find_password_layout_btn_sure);
            // The done listener holds the phone field and the activity; the close, key and focus
            // listeners are built without arguments.
            sureButton
                    .setOnClickListener(new ForgetPasswordDoneListener(
                            telEditText, ac));

            Button closeButton = (Button) v
                    .findViewById(R.id.dialog_find_password_layout_btn_close);
            closeButton.setOnClickListener(new ChangeIdForgetKeyCloseListener());

            findPasswordDialog.show();
        }

    }

    /**
     * Shows a warning whose confirm button passes chapterId to RemoveItemClickListener;
     * showRechargeUnfinishedDialog calls it with the uid.
     */
    private static void showWarningDialog(Activity act, final String chapterId) {
        TextDialog dialog = new TextDialog(act);
        dialog.setTitle(R.string.warning);
        dialog.setContentText(R.string.mm_warning_message);
        dialog.getContentView().setGravity(Gravity.LEFT);

        dialog.setButton1(R.string.certain, new RemoveItemClickListener(chapterId, dialog));
        dialog.setButton2(R.string.cancel, new CloseDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Digest version of showCommentDialog: same layout with the title and hint replaced, and no
     * window animation set.
     */
    public static void showDigestCommentDialog(Activity ac, String digestId,
                                               Transformer tranDigest) {

        LayoutInflater inflater = LayoutInflater.from(ac);
        View v = inflater.inflate(R.layout.dialog_comment_layout, null);

        Dialog dialog = null;
        if (ApplicationData.fullScreen) {
            dialog = new Dialog(ac, R.style.dialog_full_notitle);
        } else {
            dialog = new Dialog(ac, R.style.dialog_full_title);
        }

        TextView titleTextView = (TextView) v
                .findViewById(R.id.dialog_comment_layout_title);
        titleTextView.setText(R.string.menu_book_digestcomment);

        EditText commentEditText = (EditText) v
                .findViewById(R.id.dialog_comment_layout_et_mycomt);
        commentEditText.setHint(R.string.menu_book_digestcomment_tip);
        commentEditText
                .setOnFocusChangeListener(new DigestCommentFocusListener());

        Button button1 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_down);
        button1.setText(R.string.menu_book_comment_send);
        button1.setOnClickListener(new DigestCommentSubmitListener(
                commentEditText, ac, dialog, digestId, tranDigest));

        Button button2 = (Button) v
                .findViewById(R.id.dialog_comment_layout_btn_close);
        button2.setOnClickListener(new DigestCommentBackListener(ac, dialog));

        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * Null buttons are ignored; otherwise the on or off drawable follows isOpened.
     */
    static void setToggleImage(ImageButton button, boolean isOpened) {
        if (button != null) {
            if (isOpened) {
                button.setImageResource(R.drawable.btn_toggle_on);
            } else {
                button.setImageResource(R.drawable.btn_toggle_off);
            }
        }
    }

    /**
     * Posts a persistent notification that brings the app back through LoadingActivity.
     */
    public static void showAppNotification() {
        String name = AppUtils.getString(R.string.app_name);
        String info_str = AppUtils.getString(R.string.back) + name;
        NotificationManager myNM = (NotificationManager) ApplicationData
                .instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // MAIN with the LAUNCHER category, plus NEW_TASK and RESET_TASK_IF_NEEDED, is the same
        // combination a home-screen launch uses.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setData(Uri.parse("http://www.reader.example"));
        intent.setClass(ApplicationData.instance, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Notification notification = new Notification(R.drawable.bg_ic_small,
                name, System.currentTimeMillis());

        PendingIntent contentIntent = PendingIntent.getActivity(
                ApplicationData.instance, 0, intent, 0);
        notification.setLatestEventInfo(ApplicationData.instance, name,
                info_str, contentIntent);
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        // A fixed id, so calling again replaces the same notification instead of adding a second
        // one.
        myNM.notify(100100100, notification);
    }

    // 登录弹框
    public static void showLoginDialog(final Activity ac) {
        // The log entry is written on every call, even when an open loginDialog means nothing new
        // is built.
        ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID]", false);

        View v = View.inflate(ac, R.layout.dialog_login_layout, null);

        if ((loginDialog == null) || (loginDialog.isShowing() == false)) {
            loginDialog = null;
            if (ApplicationData.fullScreen) {
                loginDialog = new Dialog(ac, R.style.dialog_full_notitle);
            } else {
                loginDialog = new Dialog(ac, R.style.dialog_full_title);
            }

            loginDialog.getWindow().setWindowAnimations(
                    R.style.PopuAnimationDown);
            loginDialog.setContentView(v);
            loginDialog.setOnKeyListener(new ChangeIdKeyListener());

            final EditText usernameEdittext = (EditText) v
                    .findViewById(R.id.dialog_login_layout_et_username);
            final EditText passwordEdittext = (EditText) v
                    .findViewById(R.id.dialog_login_layout_et_password);

            CheckBox changePasswordCheckbox = (CheckBox) v
                    .findViewById(R.id.dialog_login_layout_cb_change_password);
            changePasswordCheckbox
                    .setOnCheckedChangeListener(new ChangeIdShowKeyListener(
                            passwordEdittext));

            // Key events in the username field go to EnterFocusKeyListener, which holds the
            // password field.
            usernameEdittext
                    .setOnKeyListener(new EnterFocusKeyListener(
                            passwordEdittext));
            usernameEdittext.setOnFocusChangeListener(new InputIdFocusListener());
            passwordEdittext.setOnFocusChangeListener(new InputKeyFocusListener());

            TextView forgetPassword = (TextView) v
                    .findViewById(R.id.dialog_login_layout_tv_find_password);
            forgetPassword
                    .setOnClickListener(new ChangeIdCancelListener(ac));

            Button button1 = (Button) v
                    .findViewById(R.id.dialog_login_layout_btn_1);
            button1.setText(R.string.login);
            // LoginClickListener receives both fields and the activity, but not the dialog.
            button1.setOnClickListener(new LoginClickListener(usernameEdittext,
                    passwordEdittext, ac));

            Button registerButton = (Button) v
                    .findViewById(R.id.dialog_login_register_new_btn_1);
            registerButton.setOnClickListener(new RegisterClickListener(ac));

            Button closeButton = (Button) v
                    .findViewById(R.id.dialog_login_layout_btn_close);
            closeButton.setOnClickListener(new ChangeIdCloseListener());

            loginDialog.show();
        }

    }

    /**
     * Restores an unfinished SMS recharge for uid from the order table, using only the first
     * stored order.
     */
    public static void showRechargeUnfinishedDialog(Activity activity, String uid, Transformer transformer) {
        try {
            new OrderTable();
            List<Address> orders = OrderTable.queryOrders(uid);
            // line2 and zip are joined, passed through AppUtils.crypt, Base64-decoded as UTF-8 and
            // passed through crypt again, giving xxx.
            String orderString = orders.get(0).getLine2() + orders.get(0).getZip();
            String temporary = AppUtils.crypt(orderString, true);
            String xxx = AppUtils.crypt(new String(Base64Util.decode(temporary), "utf-8"), true);

            // If country does not end with AppUtils.md5(xxx), the warning dialog is shown instead
            // of the recharge prompt.
            if (orders.get(0).getCountry().endsWith(AppUtils.md5(xxx))) {
                TextDialog dialog = new TextDialog(activity);
                // xxx is split on the literal separator: the first part is the amount and the
                // second the date, and both are put into the message.
                String[] strs = xxx.split("Ta2013du");
                String money = strs[0];
                String date = strs[1];
                String provider = new String(Base64Util.decode(orders.get(0).getState()), "utf-8");
                // state and city are Base64 text decoded as UTF-8 to give the provider and the
                // book id; city is joined to "" before decoding.
                String bookId = new String(Base64Util.decode("" + orders.get(0).getCity()), "utf-8");

                dialog.setTitle(R.string.connect_message);
                dialog.setContentText("您于" + date + "进行的" + money + "元移动短信充值操作未完成，请确认是否继续？");
                dialog.getContentView().setGravity(Gravity.LEFT);

                // The confirm listener receives the amount, book id and provider decoded above,
                // along with the transformer and the dialog.
                dialog.setButton1(R.string.certain, new ShareDialogClickListener(activity, money, bookId, provider, transformer, dialog));

                dialog.setButton2(R.string.cancel, new DismissDialogClickListener(dialog));
                dialog.show();
            } else {
                showWarningDialog(activity, uid);
            }

        } catch (Exception e) {
            // Only index errors lead to the warning dialog: an empty order list fails at get(0),
            // and a string without the separator fails at strs[1], because
            // ArrayIndexOutOfBoundsException is a subclass. Other exceptions are printed and no
            // dialog appears.
            if (e instanceof IndexOutOfBoundsException) {
                showWarningDialog(activity, uid);
            }
            e.printStackTrace();
        }

    }

    /**
     * Refreshes registration on the bookshelf screen when nobody is logged in, then starts a sync
     * and a log upload, each on its own TaskLauncher.
     */
    public static void syncBookshelf() {
        try {
            if (!AccountManager.INSTANCE.isLoggedIn()) {
                BookShelfTabActivity.instance.refreshRegistration(true);
            }
            (new TaskLauncher()).startSync();
            (new TaskLauncher()).uploadLogs();
        } catch (Exception e1) {
            // One catch covers all three steps, so an exception in an earlier step skips the later
            // ones.
            e1.printStackTrace();
        }
    }

    // 修改密码
    public static void showChangePasswordDialog(Activity ac) {
        ErrorLogger.INSTANCE.appendLog("[T3-KEY]", false);

        // The profile is read before the showing check, so getAccount runs on every call.
        Profile profile = AccountManager.INSTANCE.getAccount();

        View v = View.inflate(ac, R.layout.dialog_change_password_layout, null);

        if ((changePasswordDialog == null)
                || (changePasswordDialog.isShowing() == false)) {
            changePasswordDialog = null;
            if (ApplicationData.fullScreen) {
                changePasswordDialog = new Dialog(ac,
                        R.style.dialog_full_notitle);
            } else {
                changePasswordDialog = new Dialog(ac,
                        R.style.dialog_full_title);
            }

            changePasswordDialog.getWindow().setWindowAnimations(
                    R.style.PopuAnimationDown);
            changePasswordDialog.setContentView(v);
            changePasswordDialog.setOnKeyListener(new KeyReturnKeyListener());

            EditText usernameEdittext = (EditText) v
                    .findViewById(R.id.dialog_change_password_layout_et_username);
            usernameEdittext.setText(profile.getRealName());

            final EditText passwordEdittext = (EditText) v
                    .findViewById(R.id.dialog_change_password_layout_et_password);
            // The current-password field starts out holding the Profile's stored password.
            passwordEdittext.setText(profile.getPassword());

            final EditText newPaswordEdittext = (EditText) v
                    .findViewById(R.id.dialog_change_password_layout_et_password_new);
            final EditText newPaswordAgainEdittext = (EditText) v
                    .findViewById(R.id.dialog_change_password_layout_et_password_certain);

            CheckBox changePasswordCheckbox = (CheckBox) v
                    .findViewById(R.id.dialog_change_password_layout_cb_mybox);

            newPaswordEdittext
                    .setOnFocusChangeListener(new KeyInput1FocusListener());
            newPaswordAgainEdittext
                    .setOnFocusChangeListener(new KeyInput2FocusListener());

            // The checkbox listener holds the current, new and repeated password fields together.
            changePasswordCheckbox
                    .setOnCheckedChangeListener(new KeyShowPasswordListener(
                            passwordEdittext, newPaswordEdittext,
                            newPaswordAgainEdittext));

            Button button = (Button) v
                    .findViewById(R.id.dialog_change_password_layout_btn_1);
            button.setText(R.string.certain);
            // KeyDoneClickListener holds the username field, all three password fields and the
            // activity.
            button.setOnClickListener(new KeyDoneClickListener(usernameEdittext, passwordEdittext,
                    newPaswordEdittext, newPaswordAgainEdittext, ac));

            Button closeButton = (Button) v
                    .findViewById(R.id.dialog_change_password_layout_btn_close);
            closeButton.setOnClickListener(new KeyReturnClickListener());

            changePasswordDialog.show();
        }

    }

    /**
     * When app night mode is on, the stored brightness is reapplied before the dialog opens. The
     * dialog object is kept across calls from the same activity but gets a fresh view and
     * listeners each time.
     */
    public static void showSettingDialog(Activity a) {
        if (PreferenceStore.getAppBoolean("isOpenAppNightKey",
                PreferenceStore.FLAG_FALSE_D)) {
            // The stored appLightKey value goes straight to AppUtils.setBrightness with no
            // conversion.
            int serLight = PreferenceStore.getAppIntDefault5("appLightKey");
            AppUtils.setBrightness(a, serLight);
        }
        // Recreated when the owner differs, so a dialog tied to an earlier activity is never shown
        // for another one.
        if (settingDialog == null || settingDialog.getOwnerActivity() != a) {
            settingDialog = new Dialog(a, R.style.dialog_full_title);
            settingDialog.setOwnerActivity(a);
        }

        View dialogSettingView = View.inflate(a,
                R.layout.dialog_tadu_setting_layout, null);
        Button clickBtnTaduSettingDiss = (Button) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_btn_finish);
        clickBtnTaduSettingDiss
                .setOnClickListener(new DismissPopupClickListener());

        FrameLayout clickBtnTaduSettingNightModel = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_ll_night);
        clickBtnTaduSettingNightModel
                .setOnClickListener(new OpenPageClickListener(a));

        // Three labels in the order open, timed open or close, and close, passed together to the
        // push settings listener.
        String pushModes[] = new String[]{
                a.getString(R.string.menu_push_long_click_open),
                a.getString(R.string.menu_push_long_click_time_open_or_close),
                a.getString(R.string.menu_push_long_click_close)};
        FrameLayout clickBtnTaduSettingPush = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_fm_push);

        // GONE hides the push row and frees its space; the listener below is still attached to it.
        if (!AppUtils.isPushSupported()) {
            clickBtnTaduSettingPush.setVisibility(View.GONE);
        }

        clickBtnTaduSettingPush
                .setOnClickListener(new ShowPushSettingsListener(a, pushModes));

        FrameLayout clickBtnTaduSettingFriends = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_fm_friends);
        clickBtnTaduSettingFriends
                .setOnClickListener(new RecommendClickListener(a));

        FrameLayout clickBtnTaduSettingFeedback = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_fm_feedback);
        clickBtnTaduSettingFeedback
                .setOnClickListener(new FeedbackClickListener(a));

        FrameLayout clickBtnTaduSettingAbout = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_fm_about);
        clickBtnTaduSettingAbout
                .setOnClickListener(new OpenHelpClickListener(a));

        FrameLayout clickBtnTaduSettingSwitch = (FrameLayout) dialogSettingView
                .findViewById(R.id.dialog_tadu_setting_layout_fm_swictchUser);
        clickBtnTaduSettingSwitch
                .setOnClickListener(new ChangeIdClickListener(a));
        settingDialog.setOnKeyListener(new BackKeyDismissListener());
        settingDialog.getWindow().setWindowAnimations(
                R.style.PopuAnimationDown);
        // Replaces any previous content, so calling while the dialog is open swaps in the new view
        // and listeners.
        settingDialog.setContentView(dialogSettingView);

        // show is skipped when the dialog is already on screen.
        if (settingDialog.isShowing() != true) {
            settingDialog.show();
        }
    }

    /**
     * Builds a new guide dialog on every call and overwrites guideDialog; an earlier instance is
     * not cancelled here.
     */
    public static void showGuideDialog(Activity a) {

        guideDialog = new NightModeDialog(a);
        guideDialog.setTitle(R.string.connect_message);
        guideDialog.setKnownListener(new TaduGuideDismissListener());

        guideDialog.hideCheckBox();
        guideDialog.hideTitle();
        guideDialog.hideCancelButton();
        guideDialog.hideCommitButton();

        SpannableString span = new SpannableString(
                a.getString(R.string.menu_tadu_guide_locate_1));
        // Each message is coloured in three ranges, with a second colour for the middle one:
        // [0,4), [4,10) and [10,end) here, and [0,6), [6,10) and [10,end) for the second message.
        // Both strings need at least 10 characters, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(0xff82756e), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xff0f9192), 4, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xff82756e), 10, a
                        .getString(R.string.menu_tadu_guide_locate_1).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideDialog.setMessage1Spanned(span);

        span = new SpannableString(a.getString(R.string.menu_tadu_guide_locate_2));
        span.setSpan(new ForegroundColorSpan(0xff82756e), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xff0f9192), 6, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xff82756e), 10, a.getString(
                        R.string.menu_tadu_guide_locate_2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideDialog.setMessage2Spanned(span);

        guideDialog.setSecondImageBackground();
        guideDialog.hideFirstImage();
        guideDialog.show();

    }

    /**
     * Night settings dialog, reused per owner activity like the settings dialog; its view and
     * toggle states are rebuilt from preferences on every call.
     */
    public static void showNightDialog(Activity a) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-NIGHTSETTING]", false);
        if (nightDialog == null || nightDialog.getOwnerActivity() != a) {
            nightDialog = new Dialog(a, R.style.dialog_full_title);
            nightDialog.setOwnerActivity(a);
        }

        View dialogSettingNightView = View.inflate(a,
                R.layout.dialog_night_layout, null);
        Button clickBtnTaduSettingNightFinish = (Button) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_btn_finish);
        clickBtnTaduSettingNightFinish
                .setOnClickListener(new ClosePopupClickListener());

        ImageButton bookSynchronization = (ImageButton) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_btn_app_synchronization);

        // The book toggle reads isOpenBookNightKey and the app toggle reads isOpenAppNightKey,
        // each with its own default flag.
        boolean isOpenSynchronizationValue = PreferenceStore.getAppBoolean(
                "isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E);
        setToggleImage(bookSynchronization, isOpenSynchronizationValue);
        bookSynchronization
                .setOnClickListener(new NightModeToggleListener(bookSynchronization));

        final TextView nightPercent = (TextView) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_tv_night);
        final LinearLayout lightPercentLayout = (LinearLayout) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_ll_sb);
        nightSeekBar = (SeekBar) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_sb);

        // INVISIBLE keeps the brightness row's space, so the layout has the same height whether or
        // not the row shows.
        if (PreferenceStore.getAppBoolean("isOpenAppNightKey",
                PreferenceStore.FLAG_FALSE_D)) {
            lightPercentLayout.setVisibility(View.VISIBLE);
            nightSeekBar.setVisibility(View.VISIBLE);
            nightPercent.setVisibility(View.VISIBLE);
        } else {
            lightPercentLayout.setVisibility(View.INVISIBLE);
            nightSeekBar.setVisibility(View.INVISIBLE);
            nightPercent.setVisibility(View.INVISIBLE);
        }
        // The bar runs from 0 to 95 and sits 5 below the stored value: a stored 50 puts the thumb
        // at 45, a stored 5 at 0, and a stored 100 at 95.
        nightSeekBar.setMax(95);
        int progress = PreferenceStore.getAppIntDefault5("appLightKey");
        nightSeekBar.setProgress(progress - 5);
        nightSeekBar
                .setOnSeekBarChangeListener(new BrightnessSeekBarListener(a));

        ImageButton nightModelSynchronization = (ImageButton) dialogSettingNightView
                .findViewById(R.id.dialog_night_layout_btn_app_night);

        boolean isOpenNightValue = PreferenceStore.getAppBoolean(
                "isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D);
        setToggleImage(nightModelSynchronization, isOpenNightValue);
        // The app toggle listener holds the button, the brightness row, the percent label and the
        // activity.
        nightModelSynchronization.setOnClickListener(new AppNightModeSwitchListener(nightModelSynchronization, lightPercentLayout, nightPercent, a));

        nightDialog.getWindow().setWindowAnimations(
                R.style.PopuAnimationDown);
        nightDialog.setContentView(dialogSettingNightView);

        if (nightDialog.isShowing() != true) {
            nightDialog.show();
        }

    }

    /**
     * About dialog, reused per owner activity; the version label is cut from
     * AppUtils.getVersionName on every call.
     */
    public static void showAboutDialog(Activity a) {
        ErrorLogger.INSTANCE.appendLog("[T3-H1-ABOUT]", false);
        if (aboutDialog == null || aboutDialog.getOwnerActivity() != a) {
            aboutDialog = new Dialog(a, R.style.dialog_full_title);
            aboutDialog.setOwnerActivity(a);
        }
        View dialogSettingAboutView = View.inflate(a,
                R.layout.dialog_about_layout, null);
        Button clickBtnTaduSettingAboutBack = (Button) dialogSettingAboutView
                .findViewById(R.id.dialog_about_layout_btn_close);
        clickBtnTaduSettingAboutBack
                .setOnClickListener(new ServiceDialogCloseListener());

        Button clickBtnTaduSettingAboutPhone = (Button) dialogSettingAboutView
                .findViewById(R.id.dialog_about_layout_btn_phonenum);
        clickBtnTaduSettingAboutPhone
                .setOnClickListener(new AboutServiceClickListener(a));
        String version = AppUtils.getVersionName();

        TextView tvVersions = (TextView) dialogSettingAboutView
                .findViewById(R.id.dialog_about_layout_tv_version);
        int firstIndex = version.indexOf('.');
        // shows the part between the first and the third dot
        int endIndex = version.indexOf('.', version.indexOf('.', firstIndex + 1) + 1);
        tvVersions.setText("版本号：" + version.substring(firstIndex + 1, endIndex));
        Button clickBtnTaduSettingAboutUpdate = (Button) dialogSettingAboutView
                .findViewById(R.id.dialog_about_layout_btn_update);
        clickBtnTaduSettingAboutUpdate
                .setOnClickListener(new CheckUpdateClickListener());
        aboutDialog.getWindow().setWindowAnimations(
                R.style.PopuAnimationDown);
        aboutDialog.setContentView(dialogSettingAboutView);

        if (aboutDialog.isShowing() != true) {
            aboutDialog.show();
        }
    }

    /**
     * Feedback dialog, under the same reuse-by-owner rule; the view is inflated before the owner
     * check and is used either way.
     */
    public static void showFeedbackDialog(Activity a) {
        View dialogSettingFeedbackView = View.inflate(a,
                R.layout.dialog_feedback, null);
        if (feedbackDialog == null || feedbackDialog.getOwnerActivity() != a) {
            feedbackDialog = new Dialog(a, R.style.dialog_full_title);
            feedbackDialog.setOwnerActivity(a);
        }
        final EditText contactInformationEditText = (EditText) dialogSettingFeedbackView
                .findViewById(R.id.dialog_feedback_layout_et_contact);
        contactInformationEditText.setOnFocusChangeListener(new FeedbackInput1FocusListener());
        final EditText contentEditText = (EditText) dialogSettingFeedbackView
                .findViewById(R.id.dialog_feedback_layout_et_content);
        contentEditText
                .setOnFocusChangeListener(new FeedbackInput2FocusListener());
        Button clickBtnTaduSettingFeedbackBack = (Button) dialogSettingFeedbackView
                .findViewById(R.id.userfeedback_close_button);
        clickBtnTaduSettingFeedbackBack
                .setOnClickListener(new FeedbackBackClickListener());

        Button feedbackDone = (Button) dialogSettingFeedbackView
                .findViewById(R.id.dialog_feedback_layout_btn_sure);
        // The done listener holds the content field, the activity and the contact field.
        feedbackDone.setOnClickListener(new FeedbackDoneClickListener(
                contentEditText, a, contactInformationEditText));

        feedbackDialog.getWindow().setWindowAnimations(
                R.style.PopuAnimationDown);
        feedbackDialog.setContentView(dialogSettingFeedbackView);

        if (feedbackDialog.isShowing() != true) {
            feedbackDialog.show();
        }
    }

    /**
     * Exit confirmation on a BaseDialog; touching outside does not close it, so the two buttons
     * decide.
     */
    public static void showExitDialog(final Activity ac) {


        // 显示对话框
        BaseDialog dialog = new BaseDialog(ac, (byte) 0);
        View v = View.inflate(ac, R.layout.dialog_exit_layout, null);

        Button yesButton = (Button) v
                .findViewById(R.id.dialog_exit_layout_btn_1);
        yesButton.setOnClickListener(new ExitConfirmListener(ac, dialog));

        Button noButton = (Button) v
                .findViewById(R.id.dialog_exit_layout_btn_2);
        noButton.setOnClickListener(new ExitBackClickListener(dialog));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomView(v);
        dialog.show();

    }

    /**
     * Prompts for an update, stating the download size taken from the garvoLioPackageSizeKey flag.
     */
    public static void showGarvolioUpdateDialog(Activity ac) {
        try {
            // The stored number is shifted left by 10, which multiplies it by 1024: "2048" becomes
            // 2097152, which is passed to formatFileSize. A missing or non-numeric flag throws
            // NumberFormatException, and the catch then skips the dialog. Stored values of 2097152
            // or more overflow int before the result is widened to long.
            String packageSize = String.valueOf(Integer
                    .parseInt(PreferenceStore.getFlagString("garvoLioPackageSizeKey")) << 10);
            String size = FileUtils.formatFileSize(Long
                    .parseLong(packageSize));
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText("您当前多米音乐版本过低，需要下载并安装新版("
                    + size + ")");
            dialog.setButton1(R.string.garvolio_installed_immediately,
                    new GarvoLioSetupClickListener(dialog, ac));

            dialog.setButton2(R.string.garvolio_talk_later,
                    new GarvoLioLaterClickListener(dialog));

            // Back-key handling goes to a listener holding the dialog, matching the later button.
            dialog.setOnKeyListener(new DialogCancelKeyListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First-install prompt; it reads and converts the size the same way as showGarvolioUpdateDialog.
     */
    public static void showGarvolioPlayDialog(final Activity ac) {
        try {
            String packageSize = String.valueOf(Integer
                    .parseInt(PreferenceStore.getFlagString("garvoLioPackageSizeKey")) << 10);
            String size = FileUtils.formatFileSize(Long
                    .parseLong(packageSize));
            final TextDialog dialog = new TextDialog(ac);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText("启用音乐播放功能，需要下载多米客户端("
                    + size + ")，手动安装后就能正常使用了。");
            dialog.setButton1(R.string.garvolio_installed_immediately,
                    new GarvoLioSetupButtonClickListener(dialog, ac));

            dialog.setButton2(R.string.garvolio_talk_later,
                    new GarvoLioLaterButtonClickListener(dialog));

            dialog.setOnKeyListener(new GarvoLioLaterKeyListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
