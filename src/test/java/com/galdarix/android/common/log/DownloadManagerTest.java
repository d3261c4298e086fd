/*
 * Drives DownloadManager's queue end to end with a book archive built on disk and handed over as a
 * file URI. setUp seeds a history row for book 301 as a vip book whose download has started. A
 * finished download must write the chapter list into ChapterCache, mark the row banned and no
 * longer vip, and show a finished toast; a missing file must leave the progress passed to enqueue
 * and show a failed toast. runQueue idles the main looper between polls so work posted there, such
 * as toasts and callbacks, can run.
 */
package com.galdarix.android.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.HistoryDaoTest;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Transformer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
        // A history row whose whole-book download has been started (vip, not yet finished).
        AccountInfo book = HistoryDaoTest.book("301", "红楼梦", "2024-05-01 10:00:00", 1, 0);
        book.setVip(Boolean.TRUE);
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        list.add(book);
        HistoryDao.saveBooks(list, true);
    }

    /** The book archive the server hands out: its directorys.xml lists the chapters. */
    private String archive() throws Exception {
        File zip = folder.newFile("301.tdzip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("directorys.xml"));
        // Each entry carries its number, name, a size of 100 and an absolute offset of i times
        // 100, so chapter 2 gets offset 100.
        StringBuilder xml = new StringBuilder("<tadu><info><bookId>301</bookId></info><directorys>");
        String[] names = {"第一章", "第二章"};
        for (int i = 0; i < names.length; i++) {
            xml.append("<directory><bookId>301</bookId><chapterNum>").append(i + 1)
                    .append("</chapterNum><chapterName>").append(names[i])
                    .append("</chapterName><chapterSize>100</chapterSize><chapterAbsoluteOffset>")
                    .append(i * 100).append("</chapterAbsoluteOffset></directory>");
        }
        out.write(xml.append("</directorys></tadu>").toString().getBytes("utf-8"));
        out.closeEntry();
        out.close();
        // A file URI lets the download read the archive from disk with no server involved.
        return zip.toURI().toString();
    }

    private static void runQueue(String bookId) throws Exception {
        // Polls for up to ten seconds; the last idle runs anything posted after the book left the
        // queue.
        long end = System.currentTimeMillis() + 10000;
        while (DownloadManager.getInstance().isQueued(bookId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedBookGetsItsDirectoryAndIsMarkedFinished() throws Exception {
        // A one-element array so the anonymous Transformer can count its calls.
        final int[] changes = {0};
        // Progress 0 here; the failure test passes 35 and expects that value kept in the history
        // row.
        DownloadManager.getInstance().enqueue("红楼梦", archive(), "301", 0, new Transformer() {
            public Object transform(Object o) {
                changes[0]++;
                return null;
            }
        });
        runQueue("301");

        assertFalse(DownloadManager.getInstance().isQueued("301"));
        assertTrue(changes[0] > 0);
        Revision chapter = ChapterCache.loadChapter("301", 2);
        assertEquals("第二章", chapter.getNote());
        // Weight 100 matches the chapterSize written into the archive.
        assertEquals(100, chapter.getWeight());
        AccountInfo book = HistoryDao.getBookById("301");
        // Success flips both flags that setUp stored: the row becomes banned and no longer vip.
        assertTrue(book.isBanned());
        assertFalse(book.isVip());
        assertEquals("《红楼梦》下载完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadKeepsTheProgressAndLeavesTheQueue() throws Exception {
        // Points at a file that is never created, so the download fails.
        String missing = new File(folder.getRoot(), "gone.tdzip").toURI().toString();
        DownloadManager.getInstance().enqueue("红楼梦", missing, "301", 35, null);
        runQueue("301");

        assertFalse(DownloadManager.getInstance().isQueued("301"));
        AccountInfo book = HistoryDao.getBookById("301");
        // The progress given to enqueue is stored even though the download failed, and the row is
        // not marked banned.
        assertEquals(35, book.getLevel());
        assertFalse(book.isBanned());
        assertEquals("《红楼梦》下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadQueuedAfterCancelAllStillRuns() throws Exception {
        String url = archive();
        // Book 302 is queued and then cancelled with everything else; the book queued afterwards
        // must still run to completion.
        DownloadManager.getInstance().enqueue("西游记", url, "302", 0, null);
        DownloadManager.getInstance().cancelAll();
        DownloadManager.getInstance().enqueue("红楼梦", url, "301", 0, null);
        runQueue("301");

        assertFalse(DownloadManager.getInstance().isQueued("301"));
        assertTrue(HistoryDao.getBookById("301").isBanned());
    }
}
