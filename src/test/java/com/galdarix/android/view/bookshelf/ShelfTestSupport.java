package com.galdarix.android.view.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.StoreShell;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Rows stored through the DAOs, the shell hosting the shelf, and waiting for its tasks. */
final class ShelfTestSupport {
    private ShelfTestSupport() {
    }

    /** A history row of an online book, read up to chapter 2, as the reader stores it. */
    static AccountInfo onlineBook(String id, String name, int chapters, String time) {
        AccountInfo book = new AccountInfo();
        book.setQuery(id);
        book.setRegion(name);
        book.setLanguage("作者" + id);
        // This is the chapter total that the reader gets as chapterTotalSize.
        book.setMaxResults(chapters);
        book.setNickname(time);
        book.setAvatar("第一行");
        book.setVip(false);
        book.setBanned(false);
        Revision chapter = new Revision();
        // The read position is chapter 2, its id is the book id + "002", and its offset is 30.
        chapter.setVersion(2);
        chapter.setLabel(id + "002");
        chapter.setNote("第二章");
        chapter.setDepth(30);
        book.setProfile(chapter);
        return book;
    }

    /** A history row of an imported txt file, with its read position. */
    static AccountInfo localBook(String path, String fileName, String time) {
        // A local file reuses the online row with an empty id and 0 chapters. The path goes in
        // category and the read position in timestamp.
        AccountInfo book = onlineBook("", fileName, 0, time);
        book.setCategory(path);
        book.setTimestamp(120);
        return book;
    }

    static void storeHistory(AccountInfo... books) {
        List list = new ArrayList();
        for (AccountInfo book : books) {
            list.add(book);
        }
        HistoryDao.saveBooks(list, true);
    }

    static int historyCount() {
        List list = HistoryDao.getHistoryList();
        // -1 keeps a null list apart from an empty one, so a wait for 0 rows does not pass on
        // null.
        return list == null ? -1 : list.size();
    }

    /** Starts the app as a user does, then shows the shell's bookshelf tab; returns that shelf. */
    static BookShelfTabActivity openShelf() {
        TDGroupActivity group = StoreShell.open();
        group.selectBookShelfTab();
        idle();
        return BookShelfTabActivity.instance;
    }

    /**
     * Lets half a second of the looper's clock pass first, so short delayed work (the tab
     * indicator's scroll) is done too.
     */
    static void idle() {
        SystemClock.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds: 200 s of looper clock and about 10 s of real sleep before failing.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog, e.g. R.id.dialog_textview_layout_btn_1. */
    static void clickInDialog(int id) {
        latestDialog().findViewById(id).performClick();
        idle();
    }

    /** The rows of the latest ListDialog (a long-press or folder menu). */
    static ListView menu() {
        return (ListView) latestDialog().findViewById(R.id.dialog_listview_layout_lv_custom);
    }

    static void chooseMenu(int row) {
        ListView list = menu();
        // There is no row view, and the id passed equals the row.
        list.performItemClick(null, row, row);
        idle();
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
