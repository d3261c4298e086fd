/*
 * Checks two tab stores against a reset database. TabMessageDao saves two tabs, clears one tab's
 * flush flag and records its refresh time, then saves a list holding only that tab under a new
 * title; the test expects two rows still, the new title and URLs, the flush flag from the new
 * list, and the old refresh time. TabTable stores a single tab whose flush flag, set to false, is
 * read back through queryTab.
 */
package com.galdarix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.TabInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabDaoTest {

    @Before
    public void setUp() throws Exception {
        HistoryDaoTest.freshDatabase();
    }

    private static TabInfo tab(int id, String title) {
        // The icon, selected-icon, path and URL strings all embed the id, so the read-back values
        // show which tab's data was stored.
        return new TabInfo(Integer.valueOf(id), title, "icon" + id + ".png", "iconH" + id + ".png",
                "/tadu_x/page/tab_" + id + ".html", "http://localhost:8765/api4/tab/" + id, true, null);
    }

    @Test
    public void storeTabsAreSavedRefreshedAndResaved() {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(tab(0, "精品"));
        tabs.add(tab(1, "排行"));
        TabMessageDao.saveAll(tabs);
        // The flag and refresh time change only tab 1, so tab 0 keeps the value it was saved with.
        TabMessageDao.updateFlushPage(false, 1);
        TabMessageDao.updateLastFlushTime("2024-05-01 10:00:00", 1);

        // A later tab list from the server renames the tab but keeps its refresh time.
        tabs.clear();
        tabs.add(tab(1, "新排行"));
        TabMessageDao.saveAll(tabs);

        assertEquals(2, TabMessageDao.queryAll().size());
        TabInfo read = TabMessageDao.queryById(Integer.valueOf(1));
        assertEquals("新排行", read.getTitle());
        assertEquals("iconH1.png", read.getSelectedIconUrl());
        assertEquals("/tadu_x/page/tab_1.html", read.getTabPath());
        assertEquals("http://localhost:8765/api4/tab/1", read.getTabUrl());
        // The re-saved list carries true, so the flag follows the new list even though the refresh
        // time survives.
        assertTrue(read.isFlushPage());
        assertEquals("2024-05-01 10:00:00", read.getLastFlushTime());
        assertTrue(TabMessageDao.queryById(Integer.valueOf(0)).isFlushPage());
    }

    @Test
    public void mySpaceTabKeepsItsFlushState() {
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(tab(5, "我的空间"));
        TabTable.saveTabs(tabs);
        // Tab 5 is set not to flush; queryTab must return it with that flag.
        TabTable.updateFlushPage(false, 5);

        TabInfo read = TabTable.queryTab();
        assertEquals(Integer.valueOf(5), read.getId());
        assertEquals("我的空间", read.getTitle());
        assertFalse(read.isFlushPage());
    }
}
