/*
 * Runs each TaskLauncher network job against a local BookServer started per test, then checks the
 * server-side effect and the client state: the account, database rows, toasts, dialogs,
 * notifications and preferences. waitUntil polls a condition, idling the Robolectric main looper
 * between checks so work posted there runs, and fails after twenty seconds. Callbacks store
 * results in an AtomicReference, with null replaced by the string "null" so await can tell a
 * delivered null from no result yet. setUp resets the database and the AccountManager singleton
 * and makes a fresh activity the current context; tearDown stops the server.
 */
package com.galdarix.android.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.service.Server;
import com.galdarix.android.view.booklist.BookListDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.dialog.UpdateDialog;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Each ApiClient job through the task TaskLauncher starts for it, against the server's replacement,
 * then the errors DataLoadTask answers.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private BookServer server;
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so each test gets its own launcher.
     */
    private final TaskLauncher launcher = new TaskLauncher();

    @Before
    public void setUp() throws Exception {
        // Started first; tearDown stops it even when a later setUp step fails.
        server = BookServer.start();
        HistoryDaoTest.freshDatabase();
        // The account singleton outlives a test: forget the previous test's account and session.
        set(AccountManager.INSTANCE, "account", null);
        set(AccountManager.INSTANCE, "loaded", false);
        set(AccountManager.INSTANCE, "sessionKey", "");
        // setup() drives the activity through creation to a resumed, visible state, so dialogs can
        // be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.setCurrentContext(activity);
    }

    @After
    public void tearDown() {
        // The field is null if BookServer.start threw, and stop must then be skipped.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * getDeclaredField finds only fields declared on the target's own class, not inherited ones,
     * and setAccessible opens private fields.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Twenty seconds until the assertion fails the test; the last idle runs work posted after
        // the condition became true.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns once a callback has stored a value; callers cast it to what the job delivers.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    private static ResultCallback into(AtomicReference<Object> result) {
        return new ResultCallback() {
            @Override
            public void onLoaded(Object data) {
                // Null becomes the string "null", since await waits for a non-null value and would
                // otherwise time out.
                result.set(data == null ? "null" : data);
            }
        };
    }

    private static Transformer transformInto(AtomicReference<Object> result) {
        return new Transformer() {
            @Override
            public Object transform(Object data) {
                // Same null handling as into, for jobs that report through a Transformer.
                result.set(data == null ? "null" : data);
                return null;
            }
        };
    }

    /**
     * Returns the server's reply; in these tests its header code is 100 on success and 113 for a
     * wrong password.
     */
    private PageDetail login(String name, String password) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<Object>();
        launcher.login(activity, name, password, into(result));
        return (PageDetail) await(result);
    }

    private TextDialog awaitTextDialog() throws InterruptedException {
        // Both checks are needed: the latest dialog must be a TextDialog and it must be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TextDialog && ShadowDialog.getLatestDialog().isShowing());
        return (TextDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registersAnAnonymousAccount() throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        launcher.registerNewUser(activity, true, into(result));
        // 100 is the success code in the reply header.
        assertEquals(100, ((PageDetail) await(result)).getHeader().getCode());
        Profile account = AccountManager.INSTANCE.getAccount();
        // The anonymous name starts with u, and the locally kept password must equal the one the
        // server recorded for that name.
        assertTrue(account.getRealName().startsWith("u"));
        assertEquals(server.account(account.getRealName()).password, account.getPassword());
        assertTrue(PreferenceStore.getAppBoolean("isRegister", false));
    }

    @Test
    public void logsInAndReportsAWrongPassword() throws Exception {
        assertEquals(100, login("reader", "reader1").getHeader().getCode());
        assertEquals("reader", AccountManager.INSTANCE.getAccount().getRealName());
        assertEquals("reader1", AccountManager.INSTANCE.getAccount().getPassword());

        // A failed login under another name leaves the account from the first login in place.
        assertEquals(113, login("13800000000", "nope").getHeader().getCode());
        assertEquals("reader", AccountManager.INSTANCE.getAccount().getRealName());
    }

    @Test
    public void changesAndFindsThePassword() throws Exception {
        login("reader", "reader1");
        launcher.resetPassword(activity, "reader1", "reader2");
        // The server records the new password first; the local account takes it on the main looper
        // afterwards.
        waitUntil(() -> "reader2".equals(server.account("reader").password));
        waitUntil(() -> "reader2".equals(AccountManager.INSTANCE.getAccount().getPassword()));

        // Finding a password makes the server record an SMS to that number.
        launcher.findPassword(activity, "13800000000");
        waitUntil(() -> server.passwordSms().contains("13800000000"));
    }

    @Test
    public void sendsFeedback() throws Exception {
        launcher.sendFeedback(activity, "qq:10001", "排版很舒服");
        waitUntil(() -> server.feedback().size() == 1);
        // Element 1 of the stored feedback entry holds the text.
        assertEquals("排版很舒服", server.feedback().get(0)[1]);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void postsACommentAReplyAndReadsTheReplies() throws Exception {
        login("reader", "reader1");
        AtomicReference<Object> posted = new AtomicReference<Object>();
        launcher.postComment(activity, "1001", "这本书很好看", transformInto(posted));
        await(posted);
        // The new comment is expected at index 1 of book 1001's comments on the server.
        assertEquals("这本书很好看", server.comments("1001").get(1).text);

        // The server's id for the new comment is what the reply and the reply listing refer to.
        String commentId = server.comments("1001").get(1).id;
        AtomicReference<Object> replied = new AtomicReference<Object>();
        launcher.addComment(activity, "1001", commentId, "同感", transformInto(replied));
        await(replied);

        AtomicReference<Object> replies = new AtomicReference<Object>();
        launcher.loadItem(activity, false, "1001", commentId, 0, transformInto(replies));
        // The loaded group is named after the parent comment and holds the one reply.
        ItemGroup group = (ItemGroup) await(replies);
        assertEquals(1, group.getItems().size());
        assertEquals("这本书很好看", group.getName());
    }

    @Test
    public void sharesADigestAndCommentsOnIt() throws Exception {
        login("reader", "reader1");
        // Counted before sharing, so the check holds whatever digests the server starts with.
        int before = server.digests("1003").size();
        AtomicReference<Object> shared = new AtomicReference<Object>();
        launcher.shareToTadu(activity, "1003", "1003001", "竹影扫阶尘不动", "好句", transformInto(shared));
        await(shared);
        assertEquals(before + 1, server.digests("1003").size());

        // The comment goes on the first digest of book 1001, not on the one just shared for 1003.
        String digestId = server.digests("1001").get(0).id;
        AtomicReference<Object> commented = new AtomicReference<Object>();
        launcher.addDigestComment(activity, digestId, "写得妙", transformInto(commented));
        await(commented);
        List<BookServer.Comment> comments = server.digests("1001").get(0).comments;
        // The new comment is expected last in that digest's list.
        assertEquals("写得妙", comments.get(comments.size() - 1).text);
    }

    @Test
    public void prefetchesAndCachesAChapter() throws Exception {
        // Built without setup, so no lifecycle method runs; the job only needs the activity
        // object.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class).get();
        SearchParams book = new SearchParams();
        book.setQuery("1001");
        Revision chapter = new Revision();
        chapter.setVersion(2);
        // Not cached beforehand, so the later check shows this job cached chapter 2.
        assertFalse(ApiClient.isChapterCached("1001", 2));

        AtomicReference<Object> info = new AtomicReference<Object>();
        launcher.readdBook(reader, book, chapter, transformInto(info));
        // The transformer receives the book info fetched from the server.
        assertEquals("青石巷", ((SearchParams) await(info)).getRegion());
        assertTrue(ApiClient.isChapterCached("1001", 2));
    }

    @Test
    public void loadsTheChapterList() throws Exception {
        Bundle args = new Bundle();
        args.putInt("listTypeId", 1);
        args.putString("bookId", "1001");
        args.putString("bookName", "青石巷");
        // Constructing the dialog starts the chapter-list load; the wait looks for any shown
        // dialog whose book detail text contains "4".
        new BookListDialog(activity, args);
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView detail = (TextView) dialog.findViewById(R.id.mylist_bookdetail);
                if (detail != null && detail.getText().toString().contains("4")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void opensAChapterFromTheServerAndJumps() throws Exception {
        Bundle args = new Bundle();
        args.putString("bookId", "1001");
        args.putInt("chapterNum", 1);
        Intent intent = new Intent(activity, BookActivity.class).putExtra("BookActivity", args);
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // Opening at chapter 1 fetches and caches it, and the reader model's current book is set
        // once loaded.
        waitUntil(() -> ApiClient.isChapterCached("1001", 1) && reader.getReaderModel().getCurrentBook() != null);
        assertEquals("青石巷", reader.getReaderModel().getCurrentBook().getRegion());

        // After jumping to 90 percent the wait expects chapter 4 to be cached.
        launcher.jumpToPercent(reader, reader.getReaderModel().getCurrentBook(), 90f);
        waitUntil(() -> ApiClient.isChapterCached("1001", 4));
    }

    @Test
    public void marksShelfBooksWithNewChapters() throws Exception {
        AccountInfo history = new AccountInfo();
        history.setQuery("1003");
        history.setRegion("竹林小记");
        // The shelf row records 3 chapters while the server reports 5, so the sync should report
        // one updated book and mark 1003 in the pending cache.
        history.setMaxResults(3);
        List<AccountInfo> books = new ArrayList<AccountInfo>();
        books.add(history);
        HistoryDao.saveBooks(books, true);
        server.setChapterCount("1003", 5);

        AtomicReference<Object> updated = new AtomicReference<Object>();
        launcher.syncBook(activity, into(updated));
        assertEquals(1, await(updated));
        assertEquals(Boolean.TRUE, ApplicationData.getCache().pending.get("1003"));
    }

    @Test
    public void backsUpTheShelfAndRestoresIt() throws Exception {
        login("reader", "reader1");
        AccountInfo history = new AccountInfo();
        history.setQuery("1001");
        history.setRegion("青石巷");
        history.setLanguage("林间");
        history.setNickname("2024-01-02 03:04:05");
        // The backup writes every field; none may be null.
        history.setSortOrder(server.url("/files/cover/1001.png"));
        history.setKeyword(server.url("/pages/book/1001.html"));
        history.setAvatar("青石巷深处");
        history.getProfile().setVersion(3);
        history.getProfile().setLabel("1001003");
        history.getProfile().setNote("第三章");
        List<AccountInfo> books = new ArrayList<AccountInfo>();
        books.add(history);
        HistoryDao.saveBooks(books, true);
        StatusInfo folder = new StatusInfo();
        folder.setCode(1);
        folder.setMessage("武侠");
        List<StatusInfo> folders = new ArrayList<StatusInfo>();
        folders.add(folder);
        FolderDao.insertFolders(folders);

        // The backup goes to the logged-in account's record on the server.
        launcher.backupBookshelf(activity);
        waitUntil(() -> server.account("reader").backup != null);

        // Local books and folders are cleared, so everything asserted after the restore must come
        // from the server copy.
        HistoryDao.deleteAllBooks();
        FolderDao.clearFolders();
        launcher.restoreBookshelf(activity);
        waitUntil(() -> "还原成功！".equals(ShadowToast.getTextOfLatestToast()));
        AccountInfo restored = HistoryDao.getBookById("1001");
        assertEquals("青石巷", restored.getRegion());
        assertEquals(3, restored.getProfile().getVersion());
        assertEquals("1001003", restored.getProfile().getLabel());
        assertEquals("武侠", ((StatusInfo) FolderDao.loadFolders().get(0)).getMessage());
    }

    @Test
    public void aBookWithNoAuthorIsBackedUpWhole() throws Exception {
        login("reader", "reader1");
        AccountInfo history = new AccountInfo();
        history.setQuery("1001");
        history.setRegion("青石巷");
        // With a null author the backup must still write an empty bookAuthor element followed by
        // bookStatus.
        history.setLanguage(null);
        history.setNickname("2024-01-02 03:04:05");
        history.setSortOrder(server.url("/files/cover/1001.png"));
        history.setKeyword(server.url("/pages/book/1001.html"));
        history.setAvatar("青石巷深处");
        history.getProfile().setLabel("1001003");
        history.getProfile().setNote("第三章");
        List<AccountInfo> books = new ArrayList<AccountInfo>();
        books.add(history);
        HistoryDao.saveBooks(books, true);

        launcher.backupBookshelf(activity);
        waitUntil(() -> server.account("reader").backup != null);
        assertTrue(server.account("reader").backup.contains("<bookAuthor></bookAuthor><bookStatus>"));
    }

    @Test
    public void syncsTheFontList() throws Exception {
        launcher.syncFonts(activity);
        // Waits until the server's single font has been stored locally.
        waitUntil(() -> FontDao.loadAllFonts() != null && FontDao.loadAllFonts().size() == 1);
        FontInfo font = (FontInfo) FontDao.loadAllFonts().get(0);
        // A preview file named after the font is expected under haier/font on external storage.
        File preview = new File(AppUtils.getExternalStoragePath() + "/haier/font/" + font.getName());
        waitUntil(preview::exists);
    }

    @Test
    public void theAlarmServicePollsPushesAndShowsThem() throws Exception {
        login("reader", "reader1");
        server.addPush(null, "新书上架", "竹林小记更新了", null);
        // Starting the service command makes it poll for pushes; one notification should appear.
        Server service = Robolectric.buildService(Server.class).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("1", PreferenceStore.getFlagString("public"));

        // The echoed token means the same push is not shown again.
        nm.cancelAll();
        // Polling again must show nothing, even though the earlier notification was cancelled.
        launcher.startPush(service);
        // A fixed sleep, since the check is that nothing happens.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void uploadsTheClientLogAtMostEveryTwelveHours() throws Exception {
        login("reader", "reader1");
        // The first refresh uploads the client log, which must include the login request made
        // above, and then saves the upload time.
        launcher.startRefresh(false);
        waitUntil(() -> server.uploads().size() == 1);
        assertTrue(server.uploads().get(0).startsWith("client_log: "));
        assertTrue(server.uploads().get(0).contains("/api4/login/"));
        waitUntil(() -> PreferenceStore.getAppLong("uploadClientLogTime", 0) != 0);

        // A second refresh straight after must not upload again, as twelve hours have not passed.
        launcher.startRefresh(true);
        Thread.sleep(500);
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void checksForAnUpdate() throws Exception {
        launcher.checkUpdate(activity);
        // With no update on offer, the up-to-date toast appears.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server offers an update, the same call shows UpdateDialog.
        server.offerUpdate("修复了已知问题", false);
        launcher.checkUpdate(activity);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notRegisteredRegistersAndRetries() throws Exception {
        AtomicReference<Object> posted = new AtomicReference<Object>();
        // No account exists after setUp, so the post must register one and retry; the comment then
        // lands first in book 1002's list.
        launcher.postComment(activity, "1002", "追更中", transformInto(posted));
        await(posted);
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("追更中", server.comments("1002").get(0).text);
    }

    @Test
    public void aRejectedLoginShowsTheLoginDialog() throws Exception {
        Profile stale = new Profile();
        stale.setRealName("reader");
        stale.setPassword("forgotten");
        // A stored account whose password the server will reject.
        AccountManager.INSTANCE.saveAccount(stale);
        launcher.postComment(activity, "1002", "追更中", null);
        // 152 (no session) -> login with the stored password -> 113 -> the login-failed dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_failed_layout_cb_change_password) != null);
        assertEquals(1, server.comments("1002").size());
    }

    @Test
    public void aRejectedCommentReopensWithItsText() throws Exception {
        login("reader", "reader1");
        // A comment containing a link; the wait expects the comment dialog to reopen holding this
        // text.
        launcher.postComment(activity, "1001", "去 http://x.example 看看", null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_layout_et_mycomt) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("去 http://x.example 看看",
                ((EditText) dialog.findViewById(R.id.dialog_comment_layout_et_mycomt)).getText().toString());
        assertEquals(2, server.comments("1001").size());
    }

    @Test
    public void withoutANetworkTheNoNetworkDialogShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ApplicationData.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the job stops at the no-network dialog and the server records no
        // feedback.
        shadowOf(cm).setActiveNetworkInfo(null);
        launcher.sendFeedback(activity, "qq:10001", "排版很舒服");
        TextDialog dialog = awaitTextDialog();
        assertEquals(activity.getString(R.string.no_network), dialog.getContentView().getText().toString());
        assertEquals(0, server.feedback().size());
    }
}
