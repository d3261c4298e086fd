/*
 * Checks that the bookmark DAO keeps one row when the same bookmark is saved twice, reads back the
 * fields the reader set, and deletes a row by the rank it reads back. Each test starts from a
 * database reset by HistoryDaoTest.freshDatabase, so rows left by other tests never count.
 */
package com.galdarix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
    }

    /** A bookmark as the online reader builds it (PageLoader): the offset is stored doubled. */
    private static PageInfo bookmark(String bookId, int chapter, int depth, String line) {
        PageInfo bookmark = new PageInfo();
        bookmark.setLabel(bookId);
        bookmark.setTotal(chapter);
        // Depth 20 is stored as 40 here, yet the read-back limit is asserted as 20, so the test
        // expects the save and load round trip to halve the value.
        bookmark.setLimit(depth << 1);
        bookmark.setSuffix("第" + chapter + "章");
        bookmark.setFormat(line);
        bookmark.setPattern("2024-05-01 10:00:00");
        return bookmark;
    }

    @Test
    public void bookmarksAreSavedOnceReloadedAndDeleted() {
        List<PageInfo> list = new ArrayList<PageInfo>();
        list.add(bookmark("101", 2, 20, "话说天下大势"));
        // An identical second bookmark; the size check below expects saveAll to keep only one of
        // the two.
        list.add(bookmark("101", 2, 20, "话说天下大势"));
        BookmarkDao.saveAll(list);

        List saved = BookmarkDao.getByBookId("101");
        assertEquals(1, saved.size());
        PageInfo read = (PageInfo) saved.get(0);
        assertEquals(2, read.getTotal());
        assertEquals(20, read.getLimit());
        assertEquals("第2章", read.getSuffix());
        assertEquals("话说天下大势", read.getFormat());

        // The rank read back from the stored row is what identifies it for deletion.
        BookmarkDao.deleteById(read.getRank());
        assertTrue(BookmarkDao.getByBookId("101").isEmpty());
    }
}
