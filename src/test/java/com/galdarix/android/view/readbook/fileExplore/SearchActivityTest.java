/*
 * Drives SearchActivity under Robolectric against a folder of files written in setUp, checking
 * browsing, list order, scanning, cancelling, selection and import to the shelf. Each test opens
 * the screen through open(), which shows the folder stored under currentPath in the importBooks
 * preferences, then acts through views and list clicks. Work that finishes off the main thread is
 * awaited with waitUntil, which keeps the main looper turning while real threads run. The scan
 * tests capture the AsyncTask runnables with ShadowPausedAsyncTask.overrideExecutor and start them
 * on threads of their own, so the test decides when background work and main-thread updates
 * happen.
 */
package com.galdarix.android.view.readbook.fileExplore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The import screen opened as the shelf opens it, on a folder of files the test writes: browse,
 * scan, the pinyin order and putting the chosen books on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sd");
        // Of these files, the tests expect only 山月, 北风, apple and the 中秋 folder as rows: the
        // 100-byte 短.txt, the td_ prefixed file and the .doc file never appear in the listing.
        write("山月.txt", 2000);
        write("北风.txt", 2000);
        write("apple.txt", 2000);
        write("短.txt", 100);
        write("td_旧书.txt", 2000);
        write("笔记.doc", 2000);
        // Nested one level down, so it is reached only by browsing into 中秋 or by a scan of the
        // folders below.
        write("中秋/月饼.txt", 2000);
        // The screen comes back to the folder it showed last.
        RuntimeEnvironment.getApplication().getSharedPreferences("importBooks", Context.MODE_PRIVATE).edit()
                .putString("isFirstEnter", "true").putString("currentPath", dir.getPath()).commit();
    }

    /**
     * Creates parent folders first, so a name with a slash such as 中秋/月饼.txt works; the file holds
     * size zero bytes, since only its length matters.
     */
    private void write(String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Polls done for up to 20 seconds of wall time; each round lets 20 ms of main-looper time pass
     * so posted work runs, then sleeps 5 ms so background threads get real time. The final idle
     * runs anything posted after done turned true, so later assertions see a settled screen.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchActivity open() {
        // The intent is built from a separate launcher activity, as the shelf would send it;
        // idling after setup lets the first listing reach the adapter.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.setClass(shelf, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static ListView list(SearchActivity search) {
        return (ListView) search.findViewById(R.id.file_listview);
    }

    /**
     * Reads the adapter's items rather than drawn rows, so the result reflects the data for every
     * position.
     */
    private static List<String> titles(SearchActivity search) {
        List<String> titles = new ArrayList<String>();
        ListView list = list(search);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((FileInfo) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Builds a row with no recycled view, so its visibility flags show the adapter's current state
     * for that position.
     */
    private static View row(SearchActivity search, int position) {
        ListView list = list(search);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(SearchActivity search, int position) {
        ListView list = list(search);
        // The position also serves as the row id; the idle runs whatever the click posted.
        list.performItemClick(row(search, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        SearchActivity search = open();
        // Four rows: the 中秋 folder and three books; row 0 is the folder.
        assertEquals(4, list(search).getAdapter().getCount());
        click(search, 0);
        waitUntil(() -> titles(search).equals(Arrays.asList("月饼.txt")));
        LinearLayout bar = (LinearLayout) search.findViewById(R.id.bookshelf_navigation_ll);
        // The last crumb in the navigation bar names the folder just entered.
        assertEquals("中秋", ((TextView) bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.bookshelf_path_tv)).getText().toString());
        search.findViewById(R.id.bookshelf_search_path_back).performClick();
        waitUntil(() -> titles(search).size() == 4);
    }

    @Test
    public void listsFoldersFirstThenBooksByPinyinWithTheLetterWhileScrolling() throws Exception {
        SearchActivity search = open();
        // Folders come first, then books by pinyin: apple (a), 北风 (bei), 山月 (shan).
        assertEquals(Arrays.asList("中秋", "apple.txt", "北风.txt", "山月.txt"), titles(search));
        // The scroll state is set to touch scroll before onScroll, as a finger drag would do.
        search.onScrollStateChanged(list(search), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible item 2 is 北风, whose pinyin starts with B, so the letter button shows B.
        search.onScroll(list(search), 2, 1, 4);
        Button letter = (Button) search.findViewById(R.id.rr_tv_char);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("B", letter.getText().toString());
    }

    @Test
    public void scansTheFoldersBelowForBooksAndCountsEachScanAlone() throws Exception {
        SearchActivity search = open();
        // The scan runs once its progress dialog is on the screen, as it does on a phone.
        List<Runnable> scans = new ArrayList<Runnable>();
        // The executor only stores each submitted runnable, so scans.get(n) is the nth scan task
        // and runs only when the test starts it.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        View scan = search.findViewById(R.id.bookshelf_search_layout_bt_scan);
        TextView status = (TextView) search.findViewById(R.id.bookshelf_search_layout_tv_file_path);
        scan.performClick();
        // Lets 100 ms pass on the main looper so the dialog shows and the scan task is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread first = new Thread(scans.get(0));
        first.start();
        // After the join the background work is done while its main-thread updates are still
        // queued.
        first.join();
        // The scan fills a list of its own, so the shown list is not changed under the ListView.
        assertEquals(list(search).getCount(), list(search).getAdapter().getCount());
        waitUntil(() -> status.getText().length() > 0);
        // The result holds only books, with the folder gone and 月饼.txt found inside 中秋; filtered
        // files stay out.
        assertEquals(Arrays.asList("apple.txt", "北风.txt", "山月.txt", "月饼.txt"), titles(search));
        assertEquals("本次扫描共找到:4本书籍", status.getText().toString());
        // Back to the folder, then the same scan again.
        scan.performClick();
        // Not joined: waitUntil keeps the looper turning until the listing with 中秋 is back.
        new Thread(scans.get(1)).start();
        waitUntil(() -> titles(search).contains("中秋"));
        scan.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        new Thread(scans.get(2)).start();
        waitUntil(() -> status.getText().length() > 0);
        // Four again, not eight, so the count starts over with each scan rather than adding to the
        // first.
        assertEquals("本次扫描共找到:4本书籍", status.getText().toString());
    }

    @Test
    public void cancellingWhileTheScansUpdatesAreQueuedLeavesThemHarmless() throws Exception {
        SearchActivity search = open();
        List<Runnable> scans = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        search.findViewById(R.id.bookshelf_search_layout_bt_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread scan = new Thread(scans.get(0));
        scan.start();
        scan.join();
        // The finished scan's updates are still queued when cancel is clicked; they run at the
        // idle below and must leave foundCount at the scan's 4 books.
        search.progressDialog.findViewById(R.id.bookshelf_search_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, search.foundCount);
    }

    @Test
    public void aRememberedFolderThatIsGoneOpensEmpty() throws Exception {
        // Stores a path that was never created, so the screen opens on a folder that does not
        // exist.
        RuntimeEnvironment.getApplication().getSharedPreferences("importBooks", Context.MODE_PRIVATE).edit()
                .putString("currentPath", new File(dir, "已删").getPath()).commit();
        SearchActivity search = open();
        assertEquals(0, list(search).getAdapter().getCount());
    }

    @Test
    public void selectAllChoosesEveryBookAgainAfterBrowsingAway() throws Exception {
        SearchActivity search = open();
        Button all = (Button) search.findViewById(R.id.bookshelf_search_btn_select_all);
        Button add = (Button) search.findViewById(R.id.bookshelf_search_btn_select_count);
        // Row 1 is apple.txt; select all then gives three books, not one plus three.
        click(search, 1);
        all.performClick();
        assertEquals("放入书架(3)", add.getText().toString());
        click(search, 0);
        waitUntil(() -> titles(search).equals(Arrays.asList("月饼.txt")));
        search.findViewById(R.id.bookshelf_search_path_back).performClick();
        waitUntil(() -> titles(search).size() == 4);
        // After leaving the folder and returning, a row is chosen again and select all must again
        // give 3.
        click(search, 2);
        all.performClick();
        assertEquals("放入书架(3)", add.getText().toString());
    }

    @Test
    public void putsTheChosenBooksOnTheShelf() throws Exception {
        SearchActivity search = open();
        // Rows 2 and 3 are 北风.txt and 山月.txt.
        click(search, 2);
        click(search, 3);
        Button add = (Button) search.findViewById(R.id.bookshelf_search_btn_select_count);
        assertEquals(View.VISIBLE, search.findViewById(R.id.bookshelf_search_fl_count).getVisibility());
        assertEquals("放入书架(2)", add.getText().toString());
        add.performClick();
        assertEquals("已导入书架", ShadowToast.getTextOfLatestToast());
        // The shelf records the books under td_ names, and a td_ copy of each file is written in
        // dir; the copy may finish after the click returns, hence the wait on its length.
        assertEquals(2, HistoryDao.getTxtBookNames().size());
        assertTrue(HistoryDao.getTxtBookNames().contains("td_北风.txt"));
        waitUntil(() -> new File(dir, "td_山月.txt").length() == 2000);
        // getRegion of the stored book gives the td_ file name.
        assertEquals("td_山月.txt", HistoryDao.getBookByPath(dir.getPath() + "/td_山月.txt").getRegion());
        // The rows of books on the shelf say so and can no longer be chosen.
        assertEquals(View.VISIBLE, row(search, 2).findViewById(R.id.bookshelf_search_tv_file_imported).getVisibility());
        assertEquals(View.VISIBLE, row(search, 1).findViewById(R.id.bookshelf_search_cb_file_select).getVisibility());
        // Clicking an imported row leaves the selection empty, and select all then picks only
        // apple.txt, the one book not yet on the shelf.
        click(search, 2);
        assertTrue(search.selectedBooks.isEmpty());
        search.findViewById(R.id.bookshelf_search_btn_select_all).performClick();
        assertEquals("放入书架(1)", add.getText().toString());
    }
}
