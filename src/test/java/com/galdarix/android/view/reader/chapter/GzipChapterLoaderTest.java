/*
 * Checks that GzipChapterLoader reads a cached chapter file and cuts it into pages both forward
 * and backward. writeChapter builds such a file in a temporary folder: a text marker, a header and
 * a gzip-compressed UTF-16LE body. Each test sets up a new loader on that path with a direction
 * and compares the characters of the parsed page elements.
 */
package com.galdarix.android.view.reader.chapter;

import static org.junit.Assert.assertEquals;

import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.TextChar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GzipChapterLoaderTest {
    /**
     * Gives each test a fresh folder, deleted afterwards, so the fixed file name 1.TDZ does not
     * collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A cached chapter: "tadu", 4 bytes, a header block whose length leads 8 bytes, 16 bytes, then gzip of UTF-16LE. */
    private String writeChapter(String text) throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(text.getBytes("UTF-16LE"));
        out.close();
        File file = folder.newFile("1.TDZ");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("tadu".getBytes("utf-8"));
        fos.write(new byte[4]);
        // A length of 3 in the first byte, little-endian, followed by the 3 header bytes and the
        // 16 that come after them.
        fos.write(new byte[] {3, 0, 0, 0, 0, 0, 0, 0});
        fos.write(new byte[3 + 16]);
        fos.write(gz.toByteArray());
        fos.close();
        return file.getPath();
    }

    /**
     * Casts each element to TextChar, so any other element type fails the test with a
     * ClassCastException.
     */
    private static String text(PageElement[] elements) {
        StringBuilder sb = new StringBuilder();
        for (PageElement element : elements) {
            sb.append(((TextChar) element).getChar());
        }
        return sb.toString();
    }

    @Test
    public void readsPagesForwardAndBackward() throws Exception {
        String path = writeChapter("第一章\r\n天下大势，分久必合");
        GzipChapterLoader loader = new GzipChapterLoader();
        loader.setup(path, 5, 0, 0);
        // 14 is the text's length in UTF-16 characters: 3 for the title, 2 for the line break, 4,
        // 1 for the comma and 4.
        assertEquals(14, loader.getPageSize());
        // The carriage return reads as a space.
        assertEquals("第一章 \n", text(loader.parse()));

        loader = new GzipChapterLoader();
        // A direction of 1 with offset 0 reads backward; both expected pages hold five characters,
        // matching the second argument.
        loader.setup(path, 5, 0, 1);
        // Backward from the head gives the chapter's last page.
        assertEquals("，分久必合", text(loader.parse()));
    }
}
