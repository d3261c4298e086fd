/*
 * Exercises folder and favourite storage against a freshly reset database. One test inserts a
 * folder twice and expects one row, favours an online book into folder 0, moves it to the new
 * folder, then deletes the folder and its favourites. The other two upsert the same local file
 * path, or the same online book id, more than once and expect a single row for it while other
 * books' rows stay.
 */
package com.galdarix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
    }

    /**
     * Wraps a single favourite in a list, since upsertAll takes a list.
     */
    private static List<ExtraInfo> one(ExtraInfo info) {
        List<ExtraInfo> list = new ArrayList<ExtraInfo>();
        list.add(info);
        return list;
    }

    @Test
    public void favouritesAreKeptInFoldersAndMoved() {
        List<StatusInfo> folders = new ArrayList<StatusInfo>();
        // The folder's id is read back from loadFolders below rather than taken from this
        // constructor argument.
        folders.add(new StatusInfo(0, "武侠"));
        FolderDao.insertFolders(folders);
        FolderDao.insertFolders(folders);
        List saved = FolderDao.loadFolders();
        assertEquals(1, saved.size());
        int folderId = ((StatusInfo) saved.get(0)).getCode();
        assertEquals("武侠", ((StatusInfo) saved.get(0)).getMessage());

        ExtraInfo book = new ExtraInfo();
        book.setQuery("201");
        book.setRegion("天龙八部");
        book.setMessage("2024-05-01 10:00:00");
        book.setStatus("0");
        // true is passed for online books matched by query id; the local-file test passes false
        // and finds its row by the path set in category.
        FavoriteDao.upsertAll(one(book), true);
        assertTrue(FavoriteDao.isFavorite("201"));
        // The status is set to "0" above, and the new favourite is expected under folder 0.
        ExtraInfo read = (ExtraInfo) FavoriteDao.getByFolder(Integer.valueOf(0)).get(0);
        assertEquals("天龙八部", read.getRegion());
        assertEquals("2024-05-01 10:00:00", read.getMessage());

        // Moving the book by id empties folder 0 and lists it under the new folder's id.
        FavoriteDao.updateFolderByBookId("201", String.valueOf(folderId));
        assertTrue(FavoriteDao.getByFolder(Integer.valueOf(0)).isEmpty());
        assertEquals("201", ((ExtraInfo) FavoriteDao.getByFolder(Integer.valueOf(folderId)).get(0)).getQuery());

        // The folder row and the favourites in it are removed by two separate calls; afterwards no
        // folder remains and the book is no longer a favourite.
        FolderDao.deleteFolder(Integer.valueOf(folderId));
        FavoriteDao.deleteByFolder(String.valueOf(folderId));
        assertTrue(FolderDao.loadFolders().isEmpty());
        assertFalse(FavoriteDao.isFavorite("201"));
    }

    @Test
    public void aLocalFileIsFavouredOnlyOnce() {
        ExtraInfo file = new ExtraInfo();
        file.setRegion("笔记.txt");
        file.setCategory("/sdcard/笔记.txt");
        file.setStatus("0");
        FavoriteDao.upsertAll(one(file), false);
        FavoriteDao.upsertAll(one(file), false);

        assertEquals(1, FavoriteDao.getAll().size());
        assertTrue(FavoriteDao.isPathFavorite("/sdcard/笔记.txt"));
        assertEquals("笔记.txt", FavoriteDao.getByPath("/sdcard/笔记.txt").getRegion());
    }

    @Test
    public void anOnlineBookIsFavouredOnceAndTheOthersAreKept() {
        ExtraInfo first = new ExtraInfo();
        first.setQuery("201");
        first.setRegion("天龙八部");
        // Both books share an empty category, so keeping two rows shows they are told apart by
        // query id rather than by path.
        first.setCategory("");
        first.setStatus("0");
        ExtraInfo second = new ExtraInfo();
        second.setQuery("202");
        second.setRegion("射雕英雄传");
        second.setCategory("");
        second.setStatus("0");
        FavoriteDao.upsertAll(one(first), true);
        FavoriteDao.upsertAll(one(second), true);
        // Upserting the first book again must neither add a row nor drop the second book.
        FavoriteDao.upsertAll(one(first), true);

        assertEquals(2, FavoriteDao.getAll().size());
        assertTrue(FavoriteDao.isFavorite("201"));
        assertTrue(FavoriteDao.isFavorite("202"));
    }
}
