/*
 * Checks that XmlBookStore.restoreAll reads shelf files from the app's xml folder on external
 * storage back into the database. Each test resets the database, marks external storage mounted
 * and writes its XML files before restoring. One restores a history entry with its chapter name;
 * the other gives a history file that fails to parse and expects the favourites file to be
 * restored anyway.
 */
package com.galdarix.android.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.model.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XmlBookStoreTest {

    @Test
    public void theShelfSavedInTheXmlFolderIsRestored() throws Exception {
        HistoryDaoTest.freshDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is the external storage path, then the app root, then xml/, created if it
        // does not yet exist.
        File dir = new File(AppPaths.externalStoragePath + AppPaths.appRootDir + "xml/");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "historys.xml"));
        // One history entry; its chapterName should come back as the note on the book's profile.
        out.write(("<historys><history><bookId>1001</bookId><bookName>青石巷</bookName>"
                + "<chapterName>第2章</chapterName><chapterId>2</chapterId><lineText>石板路上的青苔</lineText>"
                + "<time>2024-01-01 10:00:00</time><totalSize>900</totalSize><chapterTotalSize>4</chapterTotalSize>"
                + "</history></historys>").getBytes("UTF-8"));
        out.close();

        XmlBookStore.restoreAll();

        AccountInfo book = HistoryDao.getBookById("1001");
        assertEquals("青石巷", book.getRegion());
        // The chapter name is read from the profile, not from the book row's own fields.
        assertEquals("第2章", book.getProfile().getNote());
    }

    @Test
    public void aHistoryFileThatFailsToParseStillLetsTheFavouritesBeRestored() throws Exception {
        HistoryDaoTest.freshDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(AppPaths.externalStoragePath + AppPaths.appRootDir + "xml/");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "historys.xml"));
        // chapterId holds non-numeric text, so parsing this history file fails.
        out.write("<historys><history><bookId>1001</bookId><chapterId>第二</chapterId></history></historys>".getBytes("UTF-8"));
        out.close();
        out = new FileOutputStream(new File(dir, "favorites.xml"));
        out.write(("<favorites><favorite><bookId>2002</bookId><bookName>灯塔守夜人</bookName>"
                + "<time>2024-01-01 10:00:00</time></favorite></favorites>").getBytes("UTF-8"));
        out.close();

        XmlBookStore.restoreAll();

        // The favourite is present even though the history restore failed before it.
        assertTrue(FavoriteDao.isFavorite("2002"));
    }
}
