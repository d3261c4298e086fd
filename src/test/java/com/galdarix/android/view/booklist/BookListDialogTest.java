/*
 * Robolectric tests of BookListDialog against a local BookServer, with the store shell opened
 * fresh for each test. The Bundle's listTypeId selects the content: as these tests use it, 1 is
 * the chapter directory, 2 the bookmarks and 3 the comments. Each test drives scrolls, clicks and
 * text entry, then counts rows through the wrapped adapter of a HeaderViewListAdapter.
 * Asynchronous loads are awaited with StoreShell.run and waitFor. Two tests hold AsyncTask work in
 * a list so that a next-page answer arrives after a reload.
 */
package com.galdarix.android.view.booklist;

import static com.galdarix.android.view.browser.StoreShell.lastUrl;
import static com.galdarix.android.view.browser.StoreShell.run;
import static com.galdarix.android.view.browser.StoreShell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.StoreShell;
import com.galdarix.android.view.browser.customControls.TDWebView;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The book list dialog (directory, bookmarks, comments, book detail) over the shell. */
@RunWith(RobolectricTestRunner.class)
public class BookListDialogTest {

    private BookServer server;
    private TDGroupActivity shell;

    @Before
    public void up() {
        server = BookServer.start();
        shell = StoreShell.open();
    }

    @After
    public void down() {
        // Stopping the server after each test frees it for the next test's BookServer.start.
        server.stop();
    }

    /**
     * Always opens book 1001 at chapter 1. fromBookActivity is true only in
     * bookDetailOpensTheCoverPage, where the bottom-left button becomes the book detail button.
     * run(100) lets the dialog's first posted work run before the test looks it up.
     */
    private BookListDialog open(int listType, boolean fromBookActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt("listTypeId", listType);
        bundle.putString("bookId", "1001");
        bundle.putString("bookName", "青石巷");
        bundle.putInt("chapterNum", 1);
        bundle.putBoolean("isFromBookActivity", fromBookActivity);
        BookListDialog list = new BookListDialog(shell, bundle);
        run(100);
        return list;
    }

    private static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static int rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Counts the wrapped adapter, so header and footer views such as a more row are left out.
        // It returns 0 until an adapter is set, which lets waitFor poll before the first load
        // ends; any adapter that is set must be a HeaderViewListAdapter, or the cast throws.
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void directoryPagesInFiftyAndOpensAChapter() {
        // With 120 chapters, the first load shows 50 rows and one scroll-triggered load brings the
        // total to 100.
        server.setChapterCount("1001", 120);
        BookListDialog list = open(1, false);
        Dialog dialog = StoreShell.shownWith(R.id.mylist_layout_ll);
        ListView listView = (ListView) view(dialog, R.id.mylist_layout_ll);
        waitFor("the first 50 chapters", () -> rows(listView) == 50);
        assertEquals("目录：共120章", text(dialog, R.id.mylist_bookdetail));

        // total includes the header and footer views. Reporting first visible as total - 10 with
        // 10 rows visible puts the end of the list on screen, and the idle scroll state 0 then
        // asks for the next 50.
        int total = listView.getAdapter().getCount();
        list.onScroll(listView, total - 10, 10, total);
        list.onScrollStateChanged(listView, 0);
        waitFor("50 more chapters", () -> rows(listView) == 100);

        // Position 3 must reach the reader's bundle as chapterNum 3, and opening the reader closes
        // the dialog.
        list.onItemClick(listView, null, 3, 3);
        Intent reader = shadowOf(shell).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(3, reader.getBundleExtra("BookActivity").getInt("chapterNum"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bookmarksAreListedAndCleared() {
        List<PageInfo> marks = new ArrayList<PageInfo>();
        // Two bookmarks for book 1001, at chapters 1 and 2 with limits 10 and 20, give the header
        // count of 2 checked below.
        for (int i = 1; i <= 2; i++) {
            PageInfo mark = new PageInfo();
            mark.setLabel("1001");
            mark.setTotal(i);
            mark.setLimit(10 * i);
            mark.setSuffix("第" + i + "章");
            mark.setFormat("石板路上的第" + i + "个书签");
            mark.setPattern("2024-01-0" + i + " 10:00:00");
            marks.add(mark);
        }
        BookmarkDao.saveAll(marks);
        open(2, false);
        Dialog dialog = StoreShell.shownWith(R.id.mylist_layout_ll);
        ListView listView = (ListView) view(dialog, R.id.mylist_layout_ll);
        assertEquals(2, rows(listView));
        assertEquals("书签：共2个", text(dialog, R.id.mylist_bookdetail));

        // The first click turns the bottom-middle button into the clear button. The second click
        // asks for confirmation in a TextDialog, and its first button confirms, which empties the
        // bookmarks of 1001 and shows the no-data image.
        view(dialog, R.id.mylist_bottom_mid).performClick();
        assertEquals("清空", text(dialog, R.id.mylist_bottom_mid));
        view(dialog, R.id.mylist_bottom_mid).performClick();
        StoreShell.shown(TextDialog.class).findViewById(R.id.dialog_textview_layout_btn_1).performClick();
        assertTrue(BookmarkDao.getByBookId("1001").isEmpty());
        assertEquals(View.VISIBLE, view(dialog, R.id.book_child_comment_layout_lv_nodata_image).getVisibility());
    }

    @Test
    public void aBookmarkOfAnIndentedLineIsListedCutToEighteenChars() {
        PageInfo mark = new PageInfo();
        mark.setLabel("1001");
        mark.setTotal(1);
        mark.setLimit(10);
        mark.setSuffix("第1章");
        // 20 chars as read from the page, 13 once the indent is trimmed.
        mark.setFormat("    石板路上的第一个书签，很短   ");
        mark.setPattern("2024-01-01 10:00:00");
        List<PageInfo> marks = new ArrayList<PageInfo>();
        marks.add(mark);
        BookmarkDao.saveAll(marks);
        open(2, false);
        ListView listView = (ListView) view(StoreShell.shownWith(R.id.mylist_layout_ll), R.id.mylist_layout_ll);
        View row = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getView(0, null, listView);
        // The expected text is the trimmed content with an ellipsis. The trimmed 13 chars are
        // under eighteen, so the cut is expected to be decided on the untrimmed 20-char length
        // while the trimmed text is shown.
        assertEquals("石板路上的第一个书签，很短...",
                ((TextView) row.findViewById(R.id.bookmark_adapter_tv_content)).getText().toString());
    }

    @Test
    public void commentsAndRepliesAreListedAndWritten() throws Exception {
        BookListDialog list = open(3, false);
        Dialog dialog = StoreShell.shownWith(R.id.mylist_layout_ll);
        ListView listView = (ListView) view(dialog, R.id.mylist_layout_ll);
        // The server starts book 1001 with two comments, and the first has one reply, shown as its
        // reply count below.
        waitFor("two comments", () -> rows(listView) == 2);
        assertEquals("评论：共2条", text(dialog, R.id.mylist_bookdetail));

        View pinned = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getView(0, null, listView);
        assertEquals("1回复", ((TextView) pinned.findViewById(R.id.bookcomment_adapter_tv_total)).getText().toString());
        Thread.sleep(600);
        pinned.findViewById(R.id.bookcomment_adapter_tv_total).performClick();
        Dialog replies = StoreShell.shownWith(R.id.book_child_commnetlist_list);
        ListView replyList = (ListView) replies.findViewById(R.id.book_child_commnetlist_list);
        waitFor("one reply", () -> rows(replyList) == 1);

        // The reply editor sends through the bottom button. The replies list must then reload to
        // two rows, and the server's first comment must hold two replies.
        replies.findViewById(R.id.book_child_commnetlist_replay_btn).performClick();
        Dialog reply = StoreShell.shownWith(R.id.dialog_comment_layout_et_mycomment);
        ((EditText) reply.findViewById(R.id.dialog_comment_layout_et_mycomment)).setText("同感");
        reply.findViewById(R.id.dialog_comment_layout_btn_down).performClick();
        waitFor("two replies", () -> rows(replyList) == 2);
        assertEquals(2, server.comments("1001").get(0).replies.size());

        // The replies dialog is dismissed first. On the comment list, the bottom-middle button
        // opens the new-comment editor, which uses a different EditText id from the reply editor.
        replies.dismiss();
        view(dialog, R.id.mylist_bottom_mid).performClick();
        Dialog write = StoreShell.shownWith(R.id.dialog_comment_layout_et_mycomt);
        ((EditText) write.findViewById(R.id.dialog_comment_layout_et_mycomt)).setText("巷子里的故事写得真好");
        write.findViewById(R.id.dialog_comment_layout_btn_down).performClick();
        waitFor("three comments", () -> rows(listView) == 3);
        assertTrue(server.comments("1001").stream().anyMatch(c -> "巷子里的故事写得真好".equals(c.text)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNextPageOfCommentsThatAnswersAfterAPostReloadedTheListKeepsItsPlace() throws Exception {
        // Reflection reaches BookServer's private Comment constructor and its comments map to pad
        // book 1001 to 60 comments. Each new comment goes in at index 0, so the original two stay
        // last; 60 comments give a first page of 50 and a second of 10.
        Constructor<BookServer.Comment> comment = BookServer.Comment.class
                .getDeclaredConstructor(String.class, String.class, String.class, boolean.class);
        comment.setAccessible(true);
        Field comments = BookServer.class.getDeclaredField("comments");
        comments.setAccessible(true);
        List<BookServer.Comment> stored = ((Map<String, List<BookServer.Comment>>) comments.get(server)).get("1001");
        while (stored.size() < 60) {
            stored.add(0, comment.newInstance("c" + stored.size(), "读者", "评论", false));
        }
        BookListDialog list = open(3, false);
        Dialog dialog = StoreShell.shownWith(R.id.mylist_layout_ll);
        ListView listView = (ListView) view(dialog, R.id.mylist_layout_ll);
        waitFor("the first page", () -> rows(listView) == 50);
        // The first caption is kept so the end of the test can show the late page did not replace
        // the top of the list.
        String first = ((Card) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getItem(0)).getCaption();

        // The tasks wait, so the next page is asked for first and answers last.
        List<Runnable> tasks = new ArrayList<Runnable>();
        // From here each AsyncTask is added to tasks in submit order instead of running. The
        // scroll below submits its page load first, at index 0, before the post adds its own
        // tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        int total = listView.getAdapter().getCount();
        list.onScroll(listView, total - 10, 10, total);
        list.onScrollStateChanged(listView, 0);
        view(dialog, R.id.mylist_bottom_mid).performClick();
        Dialog write = StoreShell.shownWith(R.id.dialog_comment_layout_et_mycomt);
        ((EditText) write.findViewById(R.id.dialog_comment_layout_et_mycomt)).setText("巷子里的故事写得真好");
        write.findViewById(R.id.dialog_comment_layout_btn_down).performClick();
        // Running the held tasks as 1, 2, 0 lets the post and its reload finish before the
        // next-page answer. Each task runs on its own thread and is joined, and run(100) then
        // applies its posted result before the next one starts.
        for (int task : new int[] { 1, 2, 0 }) {
            Thread thread = new Thread(tasks.get(task));
            thread.start();
            thread.join();
            run(100);
        }
        // 61 is the 60 padded comments plus the one just posted, with no page counted twice or
        // dropped, and the first row is unchanged.
        assertEquals(61, rows(listView));
        assertEquals(first, ((Card) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getItem(0)).getCaption());
    }

    @Test
    public void bookDetailOpensTheCoverPage() {
        // fromBookActivity true makes the bottom-left button the book detail button; clicking it
        // must open the book's page in the pop-up browser and close this dialog.
        open(1, true);
        Dialog dialog = StoreShell.shownWith(R.id.mylist_layout_ll);
        assertEquals("书籍详情", text(dialog, R.id.mylist_bottom_left));
        view(dialog, R.id.mylist_bottom_left).performClick();
        waitFor("the detail page in the pop-up browser", () -> {
            Dialog pop = StoreShell.shownWith(R.id.pop_browser_layout_webview);
            // On early polls the pop-up or its WebView may not exist yet, so a missing one counts
            // as not done instead of throwing.
            View web = pop == null ? null : pop.findViewById(R.id.pop_browser_layout_webview);
            return web != null && server.url("/pages/book/1001.html").equals(lastUrl(((TDWebView) web).getRefreshableView()));
        });
        assertFalse(dialog.isShowing());
    }
}
