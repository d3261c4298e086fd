/*
 * Robolectric tests of HistoryDao's save and reload path. Before each test, freshDatabase clears
 * DatabaseHelper's static field named instance through reflection. book() builds an AccountInfo
 * with a Revision, save() wraps it in a one-element list for HistoryDao.saveBooks(list, true), and
 * the tests read rows back through getHistoryList, getBookById, getLastBook and getBookByPath.
 */
package com.galdarix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    /** The helper is a static singleton: each test gets a database in its own application. */
    public static void freshDatabase() throws Exception {
        // The size checks on getHistoryList count every row in the table, so rows saved by an
        // earlier test would break them unless the helper is made again for this test's
        // application.
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshDatabase();
    }

    /**
     * Builds a row whose Revision holds the chapter as version, "c" + chapter as label, a chapter
     * title as note, offset as depth and 9000 + offset as weight. For chapter 3 and offset 120
     * this gives label c3, depth 120 and weight 9120, which is exactly what
     * readingPositionSurvivesSaveAndReload expects after the reload.
     */
    public static AccountInfo book(String id, String name, String time, int chapter, int offset) {
        AccountInfo book = new AccountInfo();
        book.setQuery(id);
        book.setRegion(name);
        book.setLanguage("作者");
        book.setNickname(time);
        // The avatar is non-empty by default; lastBookIsTheNewestReadRow blanks it to make a row
        // count as unread.
        book.setAvatar("第一行");
        book.setMaxResults(30);
        Revision chapterState = new Revision();
        chapterState.setVersion(chapter);
        chapterState.setLabel("c" + chapter);
        chapterState.setNote("第" + chapter + "章");
        chapterState.setDepth(offset);
        // Deriving the weight from the offset keeps depth and weight distinct, even at offset 0,
        // so a swap of the two columns would fail the checks.
        chapterState.setWeight(9000 + offset);
        book.setProfile(chapterState);
        return book;
    }

    private static void save(AccountInfo book) {
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        list.add(book);
        // Every save in these tests passes true. The tests expect a second save of the same id to
        // replace the row, not add a second one.
        HistoryDao.saveBooks(list, true);
    }

    @Test
    public void readingPositionSurvivesSaveAndReload() {
        save(book("101", "三国演义", "2024-05-01 10:00:00", 3, 120));

        // getHistoryList returns a raw List, hence the cast to AccountInfo below.
        List history = HistoryDao.getHistoryList();
        assertEquals(1, history.size());
        AccountInfo read = (AccountInfo) history.get(0);
        assertEquals("101", read.getQuery());
        assertEquals("三国演义", read.getRegion());
        assertEquals("作者", read.getLanguage());
        assertEquals(30, read.getMaxResults());
        assertEquals(3, read.getProfile().getVersion());
        assertEquals("c3", read.getProfile().getLabel());
        assertEquals("第3章", read.getProfile().getNote());
        assertEquals(120, read.getProfile().getDepth());
        assertEquals(9120, read.getProfile().getWeight());

        // Saving the reloaded row again (as the reader does on every page) keeps the position.
        save(read);
        AccountInfo again = HistoryDao.getBookById("101");
        assertEquals(120, again.getProfile().getDepth());
        assertEquals(9120, again.getProfile().getWeight());
        // A count of 1 after the second save shows the row was replaced in place.
        assertEquals(1, HistoryDao.getHistoryList().size());
    }

    @Test
    public void anOnlineBookWithNoPathKeepsOneRow() {
        // Rows from before the bookPath column read back with a null path.
        AccountInfo book = book("101", "三国演义", "2024-05-01 10:00:00", 3, 120);
        // With a null category, two saves must still leave a single row, so matching an existing
        // row must work when the path is null.
        book.setCategory(null);
        save(book);
        save(book);
        assertEquals(1, HistoryDao.getHistoryList().size());
    }

    @Test
    public void lastBookIsTheNewestReadRow() {
        save(book("101", "三国演义", "2024-05-01 10:00:00", 3, 120));
        save(book("102", "水浒传", "2024-05-02 09:00:00", 7, 44));
        AccountInfo unread = book("103", "西游记", "2024-05-03 09:00:00", 1, 0);
        // The empty avatar marks this newest row as unread. getLastBook is then expected to return
        // 102, even though 103 carries the later time, while the history list still holds all
        // three rows.
        unread.setAvatar("");
        save(unread);

        AccountInfo last = HistoryDao.getLastBook();
        assertEquals("102", last.getQuery());
        assertEquals(7, last.getProfile().getVersion());
        assertEquals(44, last.getProfile().getDepth());
        assertEquals(3, HistoryDao.getHistoryList().size());
    }

    @Test
    public void localBookIsFoundAndDeletedByPath() {
        // A local file has an empty id and is looked up by its category path instead. The
        // timestamp 2048 checks that this extra field survives the reload too.
        AccountInfo local = book("", "笔记.txt", "2024-05-01 10:00:00", 1, 0);
        local.setCategory("/sdcard/笔记.txt");
        local.setTimestamp(2048);
        save(local);

        AccountInfo found = HistoryDao.getBookByPath("/sdcard/笔记.txt");
        assertEquals("笔记.txt", found.getRegion());
        assertEquals(2048, found.getTimestamp());

        HistoryDao.deleteBookByPath("/sdcard/笔记.txt");
        assertNull(HistoryDao.getBookByPath("/sdcard/笔记.txt"));
        assertTrue(HistoryDao.getHistoryList().isEmpty());
    }
}
