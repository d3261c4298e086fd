/*
 * Checks the tabbed shell that hosts its pages as child activities of a LocalActivityManager: tab
 * switching, the one-time guide dialog, the continue-reading popup and the browser action. Each
 * test first runs LoadingActivityTest.firstStart against a fresh BookServer. It then opens the
 * shell with the returned intent, or with one built here. openShell lets 500 ms of clock pass so
 * posted work settles. assertShows ties a page to its window: the content frame must hold exactly
 * the decor view of the hosted activity registered under the page class's name.
 */
package com.galdarix.android.view;

import static com.galdarix.android.view.LoadingActivityTest.firstStart;
import static com.galdarix.android.view.LoadingActivityTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;
import com.galdarix.android.view.bookshelf.BookShelfTabActivity;
import com.galdarix.android.view.browser.MainBrowserActivity;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;
import com.galdarix.android.view.dialog.NightModeDialog;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TDGroupActivityTest {

    private BookServer server;

    @Before
    public void up() {
        server = BookServer.start();
    }

    @After
    public void down() {
        server.stop();
    }

    private static TDGroupActivity openShell(Intent intent) throws InterruptedException {
        TDGroupActivity shell = Robolectric.buildActivity(TDGroupActivity.class, intent).setup().get();
        // The condition is never met, so the full 500 ms always elapses: 10 steps and about 200 ms
        // of real sleep.
        runUntil(() -> false, 500);
        return shell;
    }

    /** The page the content area shows is the decor of the hosted activity with that id. */
    private static void assertShows(TDGroupActivity shell, Class<? extends Activity> page) {
        ViewGroup content = (ViewGroup) shell.findViewById(R.id.td_group_layout_fl_content);
        // Exactly one child, so a page switch must replace the old decor rather than stack a new
        // one on top of it.
        assertEquals(1, content.getChildCount());
        // Hosted activities are looked up by id, and the shell registers each page under its class
        // name.
        assertSame(shell.getLocalActivityManager().getActivity(page.getName()).getWindow().getDecorView(),
                content.getChildAt(0));
    }

    @Test
    public void tappingTheTabsSwitchesThePages() throws Exception {
        TDGroupActivity shell = openShell(firstStart());
        ViewGroup tabs = (ViewGroup) shell.findViewById(R.id.td_group_layout_tabwidget);
        // The first tab is the one shown when the shell opens from the splash's intent.
        assertShows(shell, MainTabActivity.class);

        tabs.getChildAt(1).performClick();
        assertTrue(shell.isBookShelfSelected());
        assertShows(shell, BookShelfTabActivity.class);

        tabs.getChildAt(2).performClick();
        assertShows(shell, MySpaceActivity.class);
        // Only the pressed tab is marked selected, and the previous one loses the mark.
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());

        tabs.getChildAt(0).performClick();
        assertShows(shell, MainTabActivity.class);
    }

    @Test
    public void theGuideShowsOnceAfterTheReaderAskedAboutNightBrightness() throws Exception {
        Intent main = firstStart();
        // The reader's night-brightness question clears this flag, whatever the answer.
        PreferenceStore.putAppBoolean("isTaduSettingGuideKey", false);
        TDGroupActivity shell = openShell(main);
        Dialog guide = guide();
        assertEquals(shell.getString(R.string.menu_tadu_guide_locate_1),
                ((TextView) guide.findViewById(R.id.dialog_book_night_layout_tv_noti_message_1)).getText().toString());
        guide.findViewById(R.id.dialog_book_night_layout_btn_noti_known).performClick();
        assertFalse(guide.isShowing());
        // Calling onResume again stands for coming back to the shell; the guide must not be shown
        // anew.
        shell.onResume();
        // The same instance means no NightModeDialog was shown after the first one was dismissed.
        assertSame(guide, guide());
    }

    /** The newest guide dialog shown. */
    private static Dialog guide() {
        Dialog guide = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last NightModeDialog in show order, or null if none was shown.
            guide = dialog instanceof NightModeDialog ? dialog : guide;
        }
        return guide;
    }

    @Test
    public void continueReadingPopupOpensTheLastBook() throws Exception {
        Intent main = firstStart();
        // The row joins the preset book that firstStart put on the shelf; with both present, the
        // popup must name this one.
        AccountInfo book = new AccountInfo();
        book.setQuery("1001");
        book.setRegion("青石巷");
        book.setAvatar("石板路上的青苔");
        book.setNickname("2024-01-01 10:00:00");
        book.setMaxResults(4);
        // The chapter's version, label and depth reach the reader as chapterNum, chapterID and
        // offset (2, "1001002" and 12), as asserted below.
        Revision chapter = new Revision();
        chapter.setVersion(2);
        chapter.setLabel("1001002");
        chapter.setNote("第2章");
        chapter.setDepth(12);
        book.setProfile(chapter);
        HistoryDao.insertBooks(Collections.singletonList(book));

        TDGroupActivity shell = openShell(main);
        // historyPopup is read directly, since the test is in the shell's package.
        assertTrue(shell.historyPopup.isShowing());
        TextView tip = (TextView) shell.historyPopup.getContentView().findViewById(R.id.td_group_layout_tv_history_tip);
        assertEquals("继续阅读《青石巷》？", tip.getText().toString());

        // Clicking the popup's content view both opens the reader and closes the popup.
        shell.historyPopup.getContentView().performClick();
        Intent reader = shadowOf(shell).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        Bundle args = reader.getBundleExtra("BookActivity");
        assertEquals("1001", args.getString("bookId"));
        assertEquals(2, args.getInt("chapterNum"));
        assertEquals("1001002", args.getString("chapterID"));
        assertEquals(12, args.getInt("offset"));
        assertFalse(shell.historyPopup.isShowing());
    }

    @Test
    public void aTouchClosesTheContinueReadingPopupTwoSecondsLater() throws Exception {
        Intent main = firstStart();
        AccountInfo book = new AccountInfo();
        book.setQuery("1003");
        book.setRegion("竹林小记");
        book.setAvatar("竹影");
        book.setNickname("2024-01-01 10:00:00");
        Revision chapter = new Revision();
        chapter.setVersion(1);
        chapter.setLabel("1003001");
        chapter.setNote("第1章");
        book.setProfile(chapter);
        HistoryDao.insertBooks(Collections.singletonList(book));
        TDGroupActivity shell = openShell(main);

        // A single ACTION_DOWN at (10, 10), with down time and event time 0, is the whole touch.
        shell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runUntil(() -> false, 1500);
        // The popup is still shown after 1500 ms and gone within the next 1000 ms, which places
        // the close between 1.5 s and 2.5 s after the touch.
        assertTrue(shell.historyPopup.isShowing());
        runUntil(() -> !shell.historyPopup.isShowing(), 1000);
        assertFalse(shell.historyPopup.isShowing());
    }

    @Test
    public void openBrowserActionOpensTheStoreBrowserOnItsUrl() throws Exception {
        firstStart();
        String url = server.url("/pages/book/1002.html");
        // The action with the page URL as data, aimed explicitly at the shell, matches what the
        // push notification carries.
        Intent push = new Intent("com.galdarix.android.OPEN_BROWSER", Uri.parse(url));
        push.setClass(RuntimeEnvironment.getApplication(), TDGroupActivity.class);

        TDGroupActivity shell = openShell(push);

        // The browser becomes the current hosted page rather than a separate started activity.
        Activity browser = shell.getLocalActivityManager().getCurrentActivity();
        assertTrue(browser instanceof MainBrowserActivity);
        // The URL is handed on in a bundle stored under the browser's class name, at its urlKey.
        assertEquals(url, browser.getIntent().getBundleExtra(MainBrowserActivity.class.getName())
                .getString(MainBrowserActivity.urlKey));
        ViewGroup content = (ViewGroup) shell.findViewById(R.id.td_group_layout_fl_content);
        assertSame(browser.getWindow().getDecorView(), content.getChildAt(0));
    }
}
