package com.galdarix.android.view.bookshelf;

import static com.galdarix.android.view.bookshelf.ShelfTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.view.LoadingActivityTest;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.readbook.MyBookActivity;
import com.galdarix.server.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The history page of the shelf, as the shell hosts it, on rows stored through HistoryDao. */
@RunWith(RobolectricTestRunner.class)
public class BookHistoryViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BookServer server;
    private File txt;

    @Before
    public void setUp() throws Exception {
        server = BookServer.start();
        LoadingActivityTest.freshApp(); // the rows below go to this test's database
        txt = folder.newFile("notes.txt");
        // The file gets content so it can be opened. aMissingFileOffersToDeleteItsRecord deletes
        // it after the shelf has loaded.
        FileWriter w = new FileWriter(txt);
        w.write("一段本地文字");
        w.close();
        storeHistory(onlineBook("1001", "青石巷", 4, "2024-05-02 10:00:00"),
                localBook(txt.getPath(), "notes.txt", "2024-05-01 10:00:00"));
    }

    @After
    public void tearDown() {
        // Cancels downloads queued by a test so none keep running against a stopped server.
        DownloadManager.getInstance().cancelAll();
        server.stop();
    }

    private static BookHistoryView history() {
        return BookHistoryView.getInstance();
    }

    private static ListView list() {
        return (ListView) history().container.getChildAt(0);
    }

    /** The bound row of position i in the list. */
    private static View row(int i) {
        return list().getAdapter().getView(i, null, list());
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void historyIsListedInListAndGrid() {
        BookShelfTabActivity shelf = openShelf();
        shelf.onConfigurationChanged(shelf.getResources().getConfiguration()); // returns, no recursion
        // The two rows and the first start's preset book, last as it has no reading time yet.
        assertEquals(3, list().getAdapter().getCount());
        View first = row(0);
        assertEquals("青石巷",
                ((TextView) first.findViewById(R.id.book_history_listview_adapter_tv_bookname)).getText().toString());
        // The chapter name comes from the stored Revision note, prefixed "章节：".
        assertEquals("章节：第二章",
                ((TextView) first.findViewById(R.id.book_history_listview_adapter_tv_chaptername)).getText().toString());
        // Local rows use their own layout, and the name is shown without the ".txt" extension.
        assertEquals("notes", ((TextView) row(1).findViewById(R.id.bookshelf_listview_adapter_tv_bookname))
                .getText().toString());

        history().rootView.findViewById(R.id.book_history_layout_btn_gridmode).performClick();
        idle();
        GridView grid = (GridView) history().container.getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("青石巷", ((TextView) cell.findViewById(R.id.bookshelf_gridview_adapter_his_tv_bookname))
                .getText().toString());
        // The chosen mode is stored, so the shelf reopens in grid mode.
        assertEquals("GRID_MODE", PreferenceStore.getAppString("historyDisplayMode", ""));
    }

    @Test
    public void opensAnOnlineBookAndALocalFile() {
        openShelf();
        // These values come from onlineBook: chapterNum 2 is the Revision version, chapterID is
        // id+"002", offset 30 is its depth, and 4 is the chapter total.
        list().performItemClick(row(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        Bundle book = intent.getBundleExtra("BookActivity");
        assertEquals("1001", book.getString("bookId"));
        assertEquals(2, book.getInt("chapterNum"));
        assertEquals("1001002", book.getString("chapterID"));
        assertEquals(30, book.getInt("offset"));
        assertEquals(4, book.getInt("chapterTotalSize"));

        list().performItemClick(row(1), 1, 1);
        intent = nextStarted();
        assertEquals(MyBookActivity.class.getName(), intent.getComponent().getClassName());
        Bundle file = intent.getBundleExtra(MyBookActivity.class.getName());
        assertEquals(txt.getPath(), file.getString("bookpath"));
        // 120 is the timestamp localBook stores as the read position.
        assertEquals(120, file.getInt("position"));
    }

    @Test
    public void aMissingFileOffersToDeleteItsRecord() {
        openShelf();
        // The row is still listed, so the click finds no file, starts nothing and offers to delete
        // the record.
        assertTrue(txt.delete());
        list().performItemClick(row(1), 1, 1);
        assertNull(nextStarted());
        clickInDialog(R.id.dialog_bookshelf_isexsit_bookpath_layout_btn_1);
        assertEquals(2, historyCount()); // the online book and the preset
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void deletesOneBookThenAllInEditMode() throws Exception {
        BookShelfTabActivity shelf = openShelf();
        shelf.editButton.performClick();
        idle();
        // Page mode 1 is edit mode and 0 is normal mode, as asserted below.
        assertEquals(1, shelf.getCurrentPageMode());
        View mark = row(0).findViewById(R.id.bookshelf_listview_adapter_iv_delete_child);
        assertTrue(visible(mark));
        mark.performClick();
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        // The deletion runs in the background and posts back to the looper, hence the wait.
        waitFor(() -> historyCount() == 2);
        assertNull(HistoryDao.getBookById("1001"));

        shelf.editorPopup.getContentView().findViewById(R.id.dialog_bookshelf_editor_layout_bt_delete_all).performClick();
        idle();
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        waitFor(() -> historyCount() == 0 && visible(history().noDataImage)
                && ShadowToast.showedToast("阅读历史已清空"));
        assertEquals(0, shelf.getCurrentPageMode());

        // With the shelf empty, edit mode is refused with a toast and the mode stays 0.
        shelf.editButton.performClick();
        assertEquals(0, shelf.getCurrentPageMode());
        assertTrue(ShadowToast.showedToast("书架上还没有书"));
    }

    @Test
    public void longPressMenuAddsToFavourites() {
        openShelf();
        history().onItemLongClick(list(), row(0), 0, 0);
        // An online book not yet a favourite has 6 menu rows, and row 3 adds it to favourites.
        assertEquals(6, menu().getAdapter().getCount());
        chooseMenu(3);
        assertTrue(FavoriteDao.isFavorite("1001"));

        history().onItemLongClick(list(), row(0), 0, 0);
        assertEquals(5, menu().getAdapter().getCount()); // no "add to favourites" any more
        history().onItemLongClick(list(), row(1), 1, 1);
        assertEquals(3, menu().getAdapter().getCount()); // a local file: bookmarks, favourites, delete
    }

    @Test
    public void clearsOneBooksCache() throws Exception {
        openShelf();
        // The chapter cache lives under both the external storage path and the data dir. Menu row
        // 4 must remove both copies.
        File chapter = new File(AppPaths.externalStoragePath + "/haier/books/1001/1001_1.TDZ");
        File cached = new File(AppPaths.dataDir + "/haier/books/1001/1001_2.TDZ");
        for (File f : new File[] {chapter, cached}) {
            f.getParentFile().mkdirs();
            FileWriter w = new FileWriter(f);
            w.write("chapter bytes");
            w.close();
        }
        history().onItemLongClick(list(), row(0), 0, 0);
        chooseMenu(4);
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        waitFor(() -> !chapter.exists() && !cached.exists());
        waitFor(() -> ShadowToast.showedToast("缓存已清除"));
    }

    @Test
    public void showsTheNewChapterBadgeWhenTheServerHasMoreChapters() throws Exception {
        // 6 chapters on the server against the 4 stored makes 1001 count as updated. The local row
        // has no id and gets no badge.
        server.setChapterCount("1001", 6);
        PreferenceStore.putAppBoolean("isRegister", true);
        openShelf();
        waitFor(() -> ShadowToast.showedToast("有1本书更新啦，快看看吧！"));
        idle();
        assertTrue(visible(row(0).findViewById(R.id.bookshelf_listview_adapter_iv_update)));
        assertFalse(visible(row(1).findViewById(R.id.bookshelf_listview_adapter_iv_update)));
    }

    @Test
    public void startsAndStopsTheWholeBookDownload() {
        AccountInfo serial = onlineBook("1003", "竹林小记", 3, "2024-05-03 10:00:00");
        serial.setVip(true); // whole-book download offered and not finished
        // The whole-book file's URL on the test server goes in the email field.
        serial.setEmail(server.url("/files/book/1003.tdzip"));
        storeHistory(serial);
        openShelf();
        View download = row(0).findViewById(R.id.bookshelf_listview_adapter_iv_download);
        assertTrue(visible(download));
        download.performClick();
        assertTrue(DownloadManager.getInstance().isQueued("1003"));

        // The row is bound again so the click uses the current state. A second click removes the
        // book from the queue and leaves state 1.
        row(0).findViewById(R.id.bookshelf_listview_adapter_iv_download).performClick();
        assertFalse(DownloadManager.getInstance().isQueued("1003"));
        assertEquals(1, DownloadManager.getInstance().getState("1003"));
    }

    @Test
    public void backsUpClearsAndRestoresTheShelf() throws Exception {
        BookShelfTabActivity shelf = openShelf();
        history().rootView.findViewById(R.id.book_history_layout_btn_backupRec).performClick();
        idle();
        clickInDialog(R.id.dialog_cloud_shelves_layout_btn_1);
        waitFor(() -> ShadowToast.showedToast("备份成功"));
        assertTrue(server.accounts().stream().anyMatch(a -> a.backup != null && a.backup.contains("青石巷")));
        assertNotNull(PreferenceStore.getAppString("backUpTime", null));

        shelf.editButton.performClick();
        shelf.editorPopup.getContentView().findViewById(R.id.dialog_bookshelf_editor_layout_bt_delete_all).performClick();
        idle();
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        waitFor(() -> historyCount() == 0);

        // A second opening of the dialog shows the stored backUpTime. btn_2 restores the uploaded
        // shelf.
        history().rootView.findViewById(R.id.book_history_layout_btn_backupRec).performClick();
        idle();
        TextView tip = (TextView) latestDialog().findViewById(R.id.dialog_cloud_shelves_layout_tv_tip);
        assertTrue(tip.getText().toString().startsWith("上次备份时间："));
        clickInDialog(R.id.dialog_cloud_shelves_layout_btn_2);
        waitFor(() -> HistoryDao.getBookById("1001") != null && list().getAdapter().getCount() > 0);
    }
}
