/*
 * Drives the online reader end to end under Robolectric against a local book server that each test
 * starts and stops. A test opens a book through ActivityLauncher.openBook, builds the BookActivity
 * from the captured intent and pumps the main looper until the first page is laid out. Helpers
 * then tap the page, press menu buttons found in popup windows, answer dialogs and render the book
 * view to bitmaps. The assertions read the current ChapterLayout's chapter and offsets, saved
 * preferences, the server's request log and pixel colors. setUp resets the shared state (database,
 * AccountManager fields, flip setting) so each test starts logged out with a fresh history.
 */
package com.galdarix.android.view.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.GarvolioDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Pair;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.browser.StoreShell;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.server.BookServer;
import com.galdarix.server.MusicApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The online reader opened as ActivityLauncher.openBook opens it, against the server's
 * replacement: paging, the chapters the server refuses, the menus and their settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown; tests read its book data, digests, Weibo
     * statuses and request log.
     */
    private BookServer server;
    /**
     * A plain resumed Activity used as the launching context for openBook and registerNewUser, and
     * registered as the app's current context.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BookServer.start();
        // Clears history, bookmarks and music channel rows so earlier tests leave nothing that
        // later lookups could find.
        HistoryDaoTest.freshDatabase();
        set(AccountManager.INSTANCE, "account", null);
        set(AccountManager.INSTANCE, "loaded", false);
        set(AccountManager.INSTANCE, "sessionKey", "");
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.setCurrentContext(host);
        // The slide flip turns a page in 600 ms; the curl takes 1500.
        ViewStyle settings = PreferenceStore.loadReaderSettings();
        // Stored as the flip mode; the settings test shows mode 0 is the curl, so every test
        // starts on the shorter slide animation.
        settings.setMinSize(1);
        PreferenceStore.saveReaderSettings(settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the field up only on the target's own class, so a field declared by a superclass
     * throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Polls for up to 20 seconds of wall time and fails with "timed out" past that.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Delayed messages run as the looper's clock moves on with the real one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets background threads such as chapter downloads make progress
            // between looper steps.
            Thread.sleep(10);
        }
        // Runs whatever was posted by the time the condition turned true, so the caller's
        // assertions see settled views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a book as the shelf does and waits for its first page. */
    private BookActivity open(String bookId, int chapter, int offset) throws InterruptedException {
        // Robolectric records the started intent instead of launching it, so it is read back and
        // used to build the reader.
        ActivityLauncher.openBook(host, bookId, chapter, "", "", offset, 0, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // A current state can appear before opening has finished, so both conditions are required.
        waitUntil(() -> reader.getReaderModel().getCurrentState() != null && !reader.isOpening);
        return reader;
    }

    /**
     * A new ChapterLayout object appears when the page changes, which is how turn() notices a
     * turn.
     */
    private static ChapterLayout page(BookActivity reader) {
        return reader.getReaderModel().getCurrentState();
    }

    /**
     * The offset at which the page starts in its chapter; the turn test shows it equals the
     * previous page's getOffset, which is where that page ends.
     */
    private static int depth(BookActivity reader) {
        return page(reader).getRevision().getDepth();
    }

    /**
     * Holds the chapter number, 1-based as openBook's argument: opening with 1 reads back 1.
     */
    private static int chapter(BookActivity reader) {
        return page(reader).getRevision().getVersion();
    }

    /**
     * Down and up at the same point 50 ms apart, unlike the one-second hold the sharing test uses
     * to start a selection.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the right or left side of the page and waits until the page has turned. */
    private static void turn(BookActivity reader, boolean forward) throws InterruptedException {
        View view = reader.getBookView();
        ChapterLayout before = page(reader);
        // At 90% of the width a tap lands on the right side (forward), at 10% on the left (back),
        // both low on the page.
        tap(view, view.getWidth() * (forward ? 0.9f : 0.1f), view.getHeight() * 0.9f);
        // Compares object identity with the page before the tap, so any new layout counts, even
        // one from another chapter.
        waitUntil(() -> page(reader) != before && !reader.isOpening);
    }

    /**
     * Renders the view offscreen into an ARGB bitmap, writes it to
     * target/screens/reader-<name>.png for inspection and returns it for pixel checks; the NATIVE
     * graphics mode is what draws real pixels.
     */
    private static Bitmap screen(BookActivity reader, String name) throws Exception {
        View view = reader.getBookView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "reader-" + name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return bitmap;
    }

    /**
     * Samples every second column and row, a quarter of the pixels, counting those that differ
     * from the given background color; callers take the background at x = 1, mid-height, in the
     * margin.
     */
    private static int textPixels(Bitmap bitmap, int background) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != background) {
                    count++;
                }
            }
        }
        return count;
    }

    private static View popup() {
        // The newest popup window the application has shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** Shows the menu bar and presses one of its bottom buttons; returns the panel it opened. */
    private static View menu(BookActivity reader, int buttonId) {
        // The bottom buttons live in the menu bar's window, so it has to be showing before
        // findInPopups can find them.
        reader.getBookController().showMenuBar();
        findInPopups(buttonId).performClick();
        // Lets the click's posted work run so the panel's popup exists before popup() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return popup();
    }

    /** The view with this id in the newest window (popups included) that holds one. */
    private static View findInPopups(int id) {
        // The root views of every window added through the window manager, popups included.
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Walks from the newest window back, so when an id repeats across windows the top-most one
        // wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The in-reader browser's page, or null while none shows. */
    private static WebView browser() {
        // Only dialogs that are still showing and hold the browser layout count; the first match
        // is used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View web = dialog.findViewById(R.id.pop_browser_layout_webview);
            if (dialog.isShowing() && web != null) {
                // TDWebView wraps the WebView, which is what Robolectric's shadow records loads
                // on.
                return ((TDWebView) web).getRefreshableView();
            }
        }
        return null;
    }

    /** The address the in-reader browser loaded, or null while none shows. */
    private static String browserUrl() {
        return browser() == null ? null : shadowOf(browser()).getLastLoadedUrl();
    }

    @Test
    public void opensAChapterAndDrawsItsFirstPage() throws Exception {
        // Chapter 1 at offset 0, so the page starts at the chapter's beginning.
        BookActivity reader = open("1001", 1, 0);
        BookServer.Chapter first = server.book("1001").chapters.get(0);
        assertEquals(1, chapter(reader));
        assertEquals(0, depth(reader));
        // The first laid-out line is the chapter title.
        assertEquals(first.name, page(reader).getLine(0).toString().trim());
        // Paragraphs open with two ideographic spaces, which the indent replaces.
        assertTrue(page(reader).getLine(1).toString().startsWith(first.text.substring(2, 6)));
        Bitmap bitmap = screen(reader, "first-page");
        // More than 500 sampled pixels off the margin color shows that text was actually drawn.
        assertTrue(textPixels(bitmap, bitmap.getPixel(1, bitmap.getHeight() / 2)) > 500);
    }

    @Test
    public void breaksLinesByThePunctuationRules() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        boolean squeezed = false;
        // Checks every page of chapter 1, turning until the reader crosses into chapter 2.
        while (chapter(reader) == 1) {
            for (int i = 0; i < page(reader).getLineCount(); i++) {
                String line = page(reader).getLine(i).toString().trim();
                // A closing mark never opens a line and an opening one never ends it; a closing
                // mark that overflows is squeezed in, half-width when it has a half-width form.
                assertFalse(line, "，。、；：？！）”".indexOf(line.charAt(0)) >= 0);
                assertFalse(line, "“（".indexOf(line.charAt(line.length() - 1)) >= 0);
                // A half-width comma at a line's end marks a closing mark squeezed in.
                squeezed |= line.endsWith(",");
            }
            turn(reader, true);
        }
        // At least one line of chapter 1 must have needed squeezing.
        assertTrue(squeezed);
    }

    @Test
    public void turnsPagesBothWaysAndAcrossTheChapterEnd() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        // Where the first page ends, which must be where the second one starts.
        int firstPageLength = page(reader).getOffset();
        turn(reader, true);
        assertEquals(firstPageLength, depth(reader));
        turn(reader, false);
        assertEquals(0, depth(reader));
        // The next chapters are fetched in the background; turning on reaches chapter 2.
        waitUntil(() -> ApiClient.isChapterCached("1001", 2));
        // At most 40 turns; a longer chapter 1 fails the assertion below instead of looping
        // without end.
        for (int i = 0; i < 40 && chapter(reader) == 1; i++) {
            turn(reader, true);
        }
        assertEquals(2, chapter(reader));
        // Chapter 2 opens at its beginning.
        assertEquals(0, depth(reader));
        // One turn back from the head of chapter 2 crosses back into chapter 1.
        turn(reader, false);
        assertEquals(1, chapter(reader));
    }

    @Test
    public void prefetchesTheNextChaptersIntoTheCache() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        // Waits for the furthest chapter; 2 and 3 must already be cached by then, while the reader
        // stays on chapter 1.
        waitUntil(() -> ApiClient.isChapterCached("1001", 4));
        assertTrue(ApiClient.isChapterCached("1001", 2));
        assertTrue(ApiClient.isChapterCached("1001", 3));
        assertEquals(1, chapter(reader));
    }

    @Test
    public void reopensAtTheSavedPosition() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        turn(reader, true);
        int saved = depth(reader);
        reader.finish();
        // onPause is called by hand after finish, so the pause path records the position in the
        // history without driving the whole lifecycle.
        reader.onPause();
        AccountInfo history = HistoryDao.getBookById("1001");
        assertNotNull(history);
        assertEquals(1, history.getProfile().getVersion());
        // Reopens with the chapter and offset stored in the history, as the shelf would.
        BookActivity again = open("1001", history.getProfile().getVersion(), history.getProfile().getDepth());
        assertEquals(saved, depth(again));
    }

    @Test
    public void showsTheEndOfTheBookPastTheLastChapter() throws Exception {
        BookActivity reader = open("1001", 4, 0);
        // Taps forward up to 40 times until a dialog shows; the 700 ms sleep outlasts the 600 ms
        // slide turn before the looper is idled.
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            View view = reader.getBookView();
            tap(view, view.getWidth() * 0.9f, view.getHeight() * 0.9f);
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog end = ShadowDialog.getLatestDialog();
        TextView title = (TextView) end.findViewById(R.id.dialog_chapter_end_layout_tv_title);
        assertEquals("全书完", title.getText().toString());
        // The first button closes the end-of-book dialog.
        end.findViewById(R.id.dialog_chapter_end_layout_bt_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(end.isShowing());
    }

    @Test
    public void opensTheOrderPageForAChapterNotBoughtWhereBuyingItEndsUnpaid() throws Exception {
        // The reader has an account, as the start registers one (which turns reading music on).
        MusicApp.install(RuntimeEnvironment.getApplication());
        new TaskLauncher().registerNewUser(host, true, null);
        waitUntil(AccountManager.INSTANCE::isLoggedIn);
        BookActivity reader = open("1002", 2, 0);
        // Asks for chapter 3 while chapter 2 is open; the server treats chapter 3 as not bought.
        reader.openChapter(3, "", true, false);
        // Addresses starting with file: are skipped, so only the remote order page counts.
        waitUntil(() -> browserUrl() != null && !browserUrl().startsWith("file:"));
        assertTrue(browserUrl(), browserUrl().endsWith("/pages/book/1002/order.html?chapter=3"));
        // The reader stays on chapter 2 while the order page shows.
        assertEquals(2, chapter(reader));

        WebView page = browser();
        // Feeds the client the address StoreShell.link derives from the page and the label, as a
        // tapped link would; true means the reader's client handled the load itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, StoreShell.link(browserUrl(), "订购本章")));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TextDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("余额不足，请充值", ((TextDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The subscribe request reached the server, yet the chapter was not cached because the
        // purchase ended unpaid.
        assertTrue(server.requests().contains("GET /api4/chapter_subscribe/"));
        assertFalse(ApiClient.isChapterCached("1002", 3));
    }

    @Test
    public void tellsThatAWithdrawnBookIsOffTheShelf() throws Exception {
        // A book id the server reports as withdrawn.
        ActivityLauncher.openBook(host, "9999", 1, "", "", 0, 0, false);
        // Built by hand, unlike open(), because no first page ever appears to wait for.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textview_layout_tv_content);
        assertNotNull(reader);
        assertEquals(reader.getString(R.string.book_activity_off_message), body.getText().toString());
    }

    @Test
    public void fontSizeAndLineSpaceChangeThePaging() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        int before = page(reader).getOffset();
        // The second bottom button opens the font panel.
        View panel = menu(reader, R.id.book_menubar_bottom_layout_ib_1);
        panel.findViewById(R.id.dialog_font_layout_btn_font_large).performClick();
        // The font size is stored in the mode field; the large button sets it to 22.
        assertEquals(22, PreferenceStore.loadReaderSettings().getMode());
        int larger = page(reader).getOffset();
        // A bigger font fits fewer characters, so the first page ends at a smaller offset.
        assertTrue(larger < before);
        panel.findViewById(R.id.dialog_font_layout_btn_linespace2).performClick();
        // The line spacing choice is stored in the gravity field.
        assertEquals(2, PreferenceStore.loadReaderSettings().getGravity());
        assertTrue(page(reader).getOffset() < larger);
        // Spacing back to 0 and two steps down in size leave a page holding more text than at the
        // start.
        panel.findViewById(R.id.dialog_font_layout_btn_linespace0).performClick();
        panel.findViewById(R.id.dialog_font_layout_btn_font_small).performClick();
        panel.findViewById(R.id.dialog_font_layout_btn_font_small).performClick();
        assertTrue(page(reader).getOffset() > before);
    }

    @Test
    public void themeAndNightModeRepaintThePage() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        View themes = menu(reader, R.id.book_menubar_bottom_layout_ib_2);
        // Theme 3 is stored in the padding field.
        themes.findViewById(R.id.dialog_theme_layout_ib_3).performClick();
        assertEquals(3, reader.getSettings().getPadding());
        Bitmap blue = screen(reader, "theme-blue");
        // The margin pixel matches the background color given in column 2 of theme 3's row.
        assertEquals(ReaderThemeResources.readBackgroundThemes[3][2], blue.getPixel(1, blue.getHeight() / 2));
        // Closes the theme panel and menu bar before the brightness panel is opened through
        // menu().
        reader.getBookController().hideAllMenus();
        View light = menu(reader, R.id.book_menubar_bottom_layout_ib_0);
        // The brightness panel's button switches night mode, held in isClickable both live and in
        // the saved settings.
        light.findViewById(R.id.dialog_brightness_layout_btn).performClick();
        assertTrue(reader.getSettings().isClickable());
        assertTrue(PreferenceStore.loadReaderSettings().isClickable());
        Bitmap night = screen(reader, "night");
        // Night mode paints the background from theme row 6.
        assertEquals(ReaderThemeResources.readBackgroundThemes[6][2], night.getPixel(1, night.getHeight() / 2));
        // Text still stands out against the night background.
        assertTrue(textPixels(night, night.getPixel(1, night.getHeight() / 2)) > 500);
    }

    @Test
    public void brightnessFollowsTheSlider() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        View light = menu(reader, R.id.book_menubar_bottom_layout_ib_0);
        SeekBar bar = (SeekBar) light.findViewById(R.id.dialog_brightness_layout_sb);
        // Progress 55 gives a window brightness of 0.6 and a stored 60, five points above the
        // slider's value.
        bar.setProgress(55);
        assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        // setProgress does not call onStopTrackingTouch, so it is called by hand; the stored value
        // only updates there.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(60, PreferenceStore.loadReaderSettings().getMaxSize());
    }

    @Test
    public void jumpsToAPercentOfTheBook() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        View jump = menu(reader, R.id.book_menubar_bottom_layout_ib_3);
        SeekBar bar = (SeekBar) jump.findViewById(R.id.dialog_jump_layout_seekbar);
        // The bar stands at the end of the first page: its share of the book, in hundredths of a percent.
        assertEquals(page(reader).getOffset() * 10000 / server.book("1001").totalSize(), bar.getProgress());
        // 8000 hundredths of a percent is 80% of the book, which falls in chapter 3 or later.
        bar.setProgress(8000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitUntil(() -> chapter(reader) != 1 && !reader.isOpening);
        assertTrue(chapter(reader) >= 3);
        // Cancel returns to where the jump started, the head of chapter 1.
        jump.findViewById(R.id.dialog_jump_layout_btn_cancel).performClick();
        waitUntil(() -> chapter(reader) == 1 && !reader.isOpening);
        assertEquals(0, depth(reader));
    }

    @Test
    public void addsAndRemovesABookmark() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        turn(reader, true);
        reader.getBookController().showMenuBar();
        // The bookmark button sits in the menu bar's top part.
        View mark = findInPopups(R.id.book_menubar_top_layout_mk);
        mark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mark belongs to the second page, reached by the turn above.
        assertTrue(page(reader).isBookmarked());
        assertEquals(1, BookmarkDao.getByBookId("1001").size());
        reader.getBookController().hideAllMenus();
        // Turning away shows the first page without a mark, and turning back shows it again.
        turn(reader, false);
        assertFalse(page(reader).isBookmarked());
        turn(reader, true);
        assertTrue(page(reader).isBookmarked());
        Bitmap marked = screen(reader, "bookmark");
        reader.isBookmarking = false;
        mark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page(reader).isBookmarked());
        assertEquals(0, BookmarkDao.getByBookId("1001").size());
        // The pixel near the top-right corner differs with and without the bookmark drawn.
        assertNotEquals(marked.getPixel(marked.getWidth() - 30, 10), screen(reader, "no-bookmark").getPixel(marked.getWidth() - 30, 10));
    }

    @Test
    public void sharesASelectionAsADigestAndOnTheBoundWeibo() throws Exception {
        // The account's settings switch the reading music on, which binds the music app.
        MusicApp.install(RuntimeEnvironment.getApplication());
        // The Weibo endpoints are pointed at the local server's /weibo paths.
        AppPaths.weiboAuthorizeUrl = AppPaths.weiboAuthorizeUrl.replace("https://api.weibo.com", server.url("/weibo"));
        AppPaths.weiboTokenUrl = AppPaths.weiboTokenUrl.replace("https://api.weibo.com", server.url("/weibo"));
        AppPaths.weiboUpdateUrl = AppPaths.weiboUpdateUrl.replace("https://api.weibo.com", server.url("/weibo"));
        new TaskLauncher().registerNewUser(host, false, data -> { });
        waitUntil(() -> AccountManager.INSTANCE.isLoggedIn());
        BookActivity reader = open("1001", 1, 0);
        View view = reader.getBookView();
        long t = SystemClock.uptimeMillis();
        // Holds the press for one second of looper time so it reads as a long press that starts a
        // selection.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() * 0.8f, 0));
        // The selection popup that the long press opened.
        View select = popup();
        select.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        select.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        // The selection popup's btn_1 opens the share dialog, seeded with the selected text.
        popup().findViewById(R.id.dialog_selecttext_layout_btn_1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        String excerpt = ((EditText) share.findViewById(R.id.dialog_share_extract_layout_et_1)).getText().toString();
        assertFalse(excerpt.trim().isEmpty());

        // Binding: the authorize page's link leads the pop-up browser to the redirect with the code.
        Button bind = (Button) share.findViewById(R.id.dialog_share_tv_bind_sinaweibo);
        bind.performClick();
        WebView browser = ((TDWebView) findInPopups(R.id.pop_browser_layout_webview)).getRefreshableView();
        waitUntil(() -> shadowOf(browser).getLastLoadedUrl().startsWith(AppPaths.weiboAuthorizeUrl));
        String redirect = StoreShell.link(shadowOf(browser).getLastLoadedUrl(), "授权");
        // Reports the redirect as a page start, which is where the browser's client takes the
        // authorization code.
        shadowOf(browser).getWebViewClient().onPageStarted(browser, redirect, null);
        // The bind button's text changes once the account is bound.
        assertEquals(reader.getString(R.string.dialog_share_login_weibo), bind.getText().toString());

        ((CheckBox) share.findViewById(R.id.dialog_share_layout_cb_share_to_sinaweibo)).setChecked(true);
        ((EditText) share.findViewById(R.id.dialog_share_extract_layout_et_2)).setText("好句子");
        share.findViewById(R.id.dialog_share_extract_layout_btn_down).performClick();
        // Two digests are expected; the second holds the excerpt.
        waitUntil(() -> server.digests("1001").size() == 2);
        assertEquals(excerpt, server.digests("1001").get(1).content);
        waitUntil(() -> server.weiboStatuses().size() == 1);
        // The status begins with the first ten characters of the excerpt.
        assertTrue(server.weiboStatuses().get(0), server.weiboStatuses().get(0).startsWith(excerpt.substring(0, 10)));
    }

    @Test
    public void moreSettingsChangeFlipModeCacheOrientationAndVolumeKeys() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        reader.getBookController().showMenuBar();
        // The fifth bottom button opens the settings dialog.
        findInPopups(R.id.book_menubar_bottom_layout_ib_4).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.dialog_setting_layout_ll_flip).performClick();
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_layout_lv_custom);
        // Item 0 of the list chooses flip mode 0, the curl.
        modes.performItemClick(null, 0, 0);
        SeekBar cache = (SeekBar) settings.findViewById(R.id.dialog_setting_layout_seekbar_cache);
        // Progress 4 is stored as 5 in the columns field once tracking stops.
        cache.setProgress(4);
        shadowOf(cache).getOnSeekBarChangeListener().onStopTrackingTouch(cache);
        settings.findViewById(R.id.dialog_setting_layout_ll_sensor).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_layout_lv_custom)).performItemClick(null, 1, 1);
        // Switches the volume keys off, which is saved as isFocusable false.
        settings.findViewById(R.id.dialog_setting_layout_btn_volume).performClick();
        settings.findViewById(R.id.dialog_setting_layout_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewStyle saved = PreferenceStore.loadReaderSettings();
        assertEquals(0, saved.getMinSize());
        assertEquals(5, saved.getColumns());
        assertTrue(saved.isSelectable());
        assertFalse(saved.isFocusable());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        int before = depth(reader);
        // With the keys off, onKeyDown returns false and the page stays where it is.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(before, depth(reader));
        // Flip mode 0 curls the page over.
        turn(reader, true);
        assertTrue(depth(reader) > before);
    }

    @Test
    public void volumeKeysTurnThePageWhenOn() throws Exception {
        BookActivity reader = open("1001", 1, 0);
        ChapterLayout first = page(reader);
        // Volume keys are on by default, so the key is consumed and turns the page forward.
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitUntil(() -> page(reader) != first);
        // The new page starts where the first one ended.
        assertEquals(first.getOffset(), depth(reader));
    }

    /** Registers as a new reader does (its settings switch the music panel on) and opens a book. */
    private BookActivity openWithMusic() throws Exception {
        new TaskLauncher().registerNewUser(host, false, data -> { });
        // Registration stores two channel rows; waiting for both ensures the music panel has
        // channels to list.
        waitUntil(() -> GarvolioDao.loadAll().size() == 2);
        return open("1001", 1, 0);
    }

    /** Opens the music panel from the top menu; returns its channels, listed by the arrow. */
    private static ViewGroup musicChannels(BookActivity reader) {
        reader.getBookController().showMenuBar();
        findInPopups(R.id.book_menubar_top_layout_music_img).performClick();
        // The closed panel's arrow opens the list of other channels.
        popup().findViewById(R.id.dialog_music_layout_closed).performClick();
        return (ViewGroup) popup().findViewById(R.id.dialog_music_layout_other_channel_ll);
    }

    /** The prompt on screen: checks its text and presses its first or its second button. */
    private static void answer(String text, boolean first) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(text, ((TextView) prompt.findViewById(R.id.dialog_textview_layout_tv_content)).getText().toString());
        // btn_1 is the first button and btn_2 the second.
        prompt.findViewById(first ? R.id.dialog_textview_layout_btn_1 : R.id.dialog_textview_layout_btn_2).performClick();
        assertFalse(prompt.isShowing());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutTheMusicAppAChannelOffersToInstallIt() throws Exception {
        // As on a device without the app, binding its service fails (Robolectric would connect null).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.garvolio.api");
        BookActivity reader = openWithMusic();
        musicChannels(reader).getChildAt(0).performClick();
        answer(reader.getString(R.string.garvolio_play_in_wifi), true);
        // The tapped channel's name is saved before the install prompt appears.
        assertEquals("海边的清晨", PreferenceStore.getAppString("duoMiclickedChannelKey", ""));
        answer("启用音乐播放功能，需要下载多米客户端(1.00 KB)，手动安装后就能正常使用了。", true);
        // Accepting opens the download address of the app on the local server.
        assertEquals(server.url("/files/garvolio.apk"), started().getDataString());
    }

    @Test
    public void aChannelWaitsForTheMusicServiceAndMyMusicScansTheLocalSongs() throws Exception {
        MusicApp music = MusicApp.install(RuntimeEnvironment.getApplication());
        // An API version of -1 makes the first bind of the service fail.
        music.setApiVersion(-1);
        BookActivity reader = openWithMusic();
        Pair mine = new Pair();
        mine.setFirst("mymusic");
        mine.setSecond("我的音乐");
        // Adds a my-music row; it becomes the third channel, which is tapped further down.
        GarvolioDao.insertAll(Collections.singletonList(mine));
        ViewGroup channels = musicChannels(reader);
        channels.getChildAt(0).performClick();
        answer(reader.getString(R.string.garvolio_play_in_wifi), false);
        // Declining the Wi-Fi prompt hides the tapped channel and plays nothing.
        assertEquals(View.GONE, channels.getChildAt(0).getVisibility());
        assertFalse(music.isPlaying());

        // Asked once: the next tap plays, here after the service is retried.
        musicChannels(reader).getChildAt(0).performClick();
        // The service works again before the retry is answered, so the retry binds it.
        music.setApiVersion(MusicApp.API_VERSION);
        answer(reader.getString(R.string.garvolio_api_init_failed), true);
        waitUntil(() -> music.isPlaying());
        assertEquals("潮声", music.getCurrentTrack().getName());

        musicChannels(reader).getChildAt(2).performClick();
        // Accepting the scan prompt plays the first local song.
        answer(reader.getString(R.string.garvolio_scan_local_music), true);
        waitUntil(() -> "本地歌曲一".equals(music.getCurrentTrack().getName()));
    }

    @Test
    public void theChannelArrowListsTheChannelsOnThePanel() throws Exception {
        MusicApp.install(RuntimeEnvironment.getApplication());
        BookActivity reader = openWithMusic();
        ViewGroup channels = musicChannels(reader);
        // The panel's next layout places the listed channels.
        waitUntil(() -> channels.getWidth() > 0);
        assertTrue(channels.getChildAt(0).isShown());
        assertEquals("海边的清晨", ((TextView) channels.getChildAt(0)).getText().toString());
    }

    @Test
    public void theMusicAppIconOpensTheAppOrOffersItsUpdate() throws Exception {
        MusicApp music = MusicApp.install(RuntimeEnvironment.getApplication());
        // With this API version, the first icon press offers to open the app and the next one
        // offers the update.
        music.setApiVersion(20120101);
        BookActivity reader = openWithMusic();
        musicChannels(reader);
        popup().findViewById(R.id.dialog_music_layout_garvolio).performClick();
        answer(reader.getString(R.string.garvolio_open_garvolio), true);
        assertEquals(MusicApp.PACKAGE, started().getComponent().getPackageName());

        popup().findViewById(R.id.dialog_music_layout_garvolio).performClick();
        answer("您当前多米音乐版本过低，需要下载并安装新版(1.00 KB)", true);
        assertEquals(server.url("/files/garvolio.apk"), started().getDataString());
    }
}
