/*
 * Checks that saving a font whose name is already stored updates that row rather than adding one.
 * A first save stores two fonts; a second save carries only font "7" at 100 percent with the
 * deleted flag set, and the reload must show two rows, with its cover name, path, size, state and
 * deleted flag read back. The test expects the untouched font "3" to come first in loadAllFonts.
 */
package com.galdarix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.FontInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontDaoTest {

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
    }

    /**
     * The name field carries the id and coverUrl the display name; the percent argument becomes
     * the stored state, and the size is always 4096.
     */
    private static FontInfo font(String id, String name, int percent) {
        FontInfo font = new FontInfo();
        font.setName(id);
        font.setCoverUrl(name);
        font.setUrl("http://localhost:8765/font/" + id + ".png");
        font.setPath("http://localhost:8765/font/" + id + ".ttf");
        font.setSize(4096);
        font.setState(percent);
        return font;
    }

    @Test
    public void fontProgressIsSavedAndUpdated() {
        List<FontInfo> fonts = new ArrayList<FontInfo>();
        fonts.add(font("7", "楷体", 40));
        fonts.add(font("3", "黑体", 0));
        FontDao.saveFonts(fonts);

        fonts.clear();
        FontInfo done = font("7", "楷体", 100);
        // The second save changes only the state to 100 and sets deleted, both asserted after
        // reload.
        done.setDeleted(true);
        fonts.add(done);
        FontDao.saveFonts(fonts);

        List all = FontDao.loadAllFonts();
        assertEquals(2, all.size());
        assertEquals("3", ((FontInfo) all.get(0)).getName());
        FontInfo read = FontDao.loadFont("7");
        assertEquals("楷体", read.getCoverUrl());
        assertEquals("http://localhost:8765/font/7.ttf", read.getPath());
        assertEquals(4096, read.getSize());
        assertEquals(100, read.getState());
        assertTrue(read.isDeleted());
    }
}
