/*
 * Checks the favourites page of the shelf, which holds two favourites (one online book and one
 * local text file) in the default group, plus one user folder. setUp clears the app through
 * LoadingActivityTest.freshApp and writes history rows, favourites and the folder. It then opens
 * the shelf with the ShelfTestSupport helpers and moves the pager to page 1 so the favourites view
 * is built. The helpers reach that view through its static getInstance and treat its first
 * container child as the expandable list. Group and child indexes are therefore the adapter's:
 * group 0 is the default group, followed by the stored folders.
 */
package com.galdarix.android.view.bookshelf;

import static com.galdarix.android.view.bookshelf.ShelfTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;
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
import java.util.ArrayList;
import java.util.List;

/** The favourites page of the shelf: folders, moving, opening and removing favourites. */
@RunWith(RobolectricTestRunner.class)
public class BookFavoritesViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BookServer server;
    private File txt;
    private BookShelfTabActivity shelf;

    @Before
    public void setUp() throws Exception {
        server = BookServer.start();
        LoadingActivityTest.freshApp(); // the rows below go to this test's database
        txt = folder.newFile("diary.txt");
        storeHistory(onlineBook("1001", "青石巷", 4, "2024-05-02 10:00:00"),
                localBook(txt.getPath(), "diary.txt", "2024-05-01 10:00:00"));
        List favourites = new ArrayList();
        favourites.add(favourite("1001", "青石巷", "", "2024-05-02 10:00:00"));
        // A local favourite has no id and is known by its file path instead.
        favourites.add(favourite("", "diary.txt", txt.getPath(), "2024-05-01 10:00:00"));
        FavoriteDao.upsertAll(favourites, false);
        List folders = new ArrayList();
        folders.add(new StatusInfo(0, "读过的"));
        // Only this folder is stored; the default group is not a FolderDao row, as folderNames
        // returns just one name before any folder is added.
        FolderDao.insertFolders(folders);

        shelf = openShelf();
        // Page 1 of the pager is where the favourites view lives, and idle lets its list be built.
        shelf.viewPager.setCurrentItem(1);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ExtraInfo favourite(String id, String name, String path, String time) {
        // The id goes to query, the name to region, the path to category and the time to message.
        ExtraInfo info = new ExtraInfo();
        info.setQuery(id);
        info.setRegion(name);
        info.setCategory(path);
        info.setMessage(time);
        return info;
    }

    private static BookFavoritesView favorites() {
        return BookFavoritesView.getInstance();
    }

    private static ExpandableListView list() {
        return (ExpandableListView) favorites().container.getChildAt(0);
    }

    private static String groupName(int group) {
        // Builds a fresh group view from the adapter, expanded and with no view to reuse, rather
        // than reading one on screen.
        View v = list().getExpandableListAdapter().getGroupView(group, true, null, list());
        return ((TextView) v.findViewById(R.id.bookfavorite_expandable_list_group_adapter_tv_name)).getText().toString();
    }

    private static View child(int group, int child) {
        return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
    }

    private static void longPress(int group, int child) {
        // The packed id carries the group and child (group 0, child 0 is the online book); the
        // view is null and the position 0.
        favorites().onItemLongClick(list(), null, 0, ExpandableListView.getPackedPositionForChild(group, child));
        idle();
    }

    private static List<String> folderNames() {
        List<String> names = new ArrayList<String>();
        for (Object f : FolderDao.loadFolders()) {
            // Each folder's name is kept in its message field.
            names.add(((StatusInfo) f).getMessage());
        }
        return names;
    }

    /** Types a name into the folder dialog and confirms it. */
    private static void enterFolderName(String name) {
        ((EditText) latestDialog().findViewById(R.id.dialog_single_edittext_layout_et_text)).setText(name);
        clickInDialog(R.id.dialog_single_edittext_layout_btn_1);
    }

    @Test
    public void listsFavouritesByFolderInListAndGrid() {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("默认收藏夹", groupName(0));
        assertEquals("读过的", groupName(1));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("青石巷", ((TextView) child(0, 0)
                .findViewById(R.id.bookfavorite_expandable_list_child_adapter_tv_bookname)).getText().toString());
        // The local file is listed without its .txt extension, in a row layout different from the
        // online book's.
        assertEquals("diary", ((TextView) child(0, 1)
                .findViewById(R.id.bookshelf_listview_fav_adapter_tv_bookname)).getText().toString());

        favorites().getView().findViewById(R.id.book_favorites_activity_layout_btn_gridmode).performClick();
        idle();
        View grid = list().getExpandableListAdapter().getChildView(0, 0, false, null, list());
        assertEquals(3, ((GridView) grid).getAdapter().getCount()); // two books and one blank cell
    }

    @Test
    public void movesAFavouriteToAnotherFolder() {
        longPress(0, 0);
        // The long-press menu offers five entries, and entry 3 opens the folder chooser.
        assertEquals(5, menu().getAdapter().getCount());
        chooseMenu(3);
        ListView folders = (ListView) latestDialog().findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
        // The chooser lists one entry, the stored folder, although the default group also exists.
        assertEquals(1, folders.getAdapter().getCount());
        assertEquals("读过的", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);
        idle();
        // FavoriteDao looks favourites up by the folder's code, not by its group index.
        int code = favorites().folderRepository.getFolder(1).getCode();
        assertEquals("1001", ((ExtraInfo) FavoriteDao.getByFolder(code).get(0)).getQuery());
        assertEquals(1, list().getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list().getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void createsRenamesAndDeletesAFolder() {
        favorites().showCreateFolderDialog();
        // A name of only spaces counts as empty and is refused with a toast.
        enterFolderName("  ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        enterFolderName("读过的");
        assertEquals("该文件夹已存在", ShadowToast.getTextOfLatestToast());
        // Neither refused name added a folder.
        assertEquals(1, folderNames().size());
        enterFolderName("想读的");
        assertEquals(3, list().getExpandableListAdapter().getGroupCount());

        // Clicking group 2, the new folder, opens its menu, where entry 1 is rename.
        favorites().onGroupClick(list(), null, 2, 2);
        chooseMenu(1);
        enterFolderName("读过的"); // refused, the dialog comes back for the same folder
        assertEquals("该文件夹已存在", ShadowToast.getTextOfLatestToast());
        enterFolderName("以后读");
        // The renamed folder keeps its place after the existing one.
        assertEquals("[读过的, 以后读]", folderNames().toString());

        longPress(0, 0);
        chooseMenu(3);
        ((ListView) latestDialog().findViewById(R.id.dialog_favorites_category_layout_lv_bookfav))
                .performItemClick(null, 0, 0);
        idle();
        // Group 1 is the first stored folder, where the favourite was just moved; its code is kept
        // so it can be checked after the deletion.
        int code = favorites().folderRepository.getFolder(1).getCode();
        favorites().onGroupClick(list(), null, 1, 1);
        // Entry 0 of the group menu deletes the folder, once confirmed through the dialog's first
        // button.
        chooseMenu(0);
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        assertEquals("[以后读]", folderNames().toString());
        assertTrue(FavoriteDao.getByFolder(code).isEmpty()); // its favourites went with it
        assertFalse(FavoriteDao.isFavorite("1001"));
    }

    @Test
    public void opensFavouritesAndRemovesOneInEditMode() {
        // Flat position 0 is the default group's header, so positions 1 and 2 are its two
        // children.
        list().performItemClick(null, 1, list().getItemIdAtPosition(1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getBundleExtra("BookActivity").getInt("chapterNum"));
        list().performItemClick(null, 2, list().getItemIdAtPosition(2));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyBookActivity.class.getName(), intent.getComponent().getClassName());
        // A local book opens in MyBookActivity instead, with position 120 in its bundle.
        assertEquals(120, intent.getBundleExtra(MyBookActivity.class.getName()).getInt("position"));

        // Edit mode shows a delete mark on each child row, and the mark asks for confirmation
        // before removing anything.
        shelf.editButton.performClick();
        idle();
        View mark = child(0, 0).findViewById(R.id.bookshelf_listview_adapter_fav_iv_delete_child);
        assertTrue(visible(mark));
        mark.performClick();
        clickInDialog(R.id.dialog_textview_layout_btn_1);
        assertFalse(FavoriteDao.isFavorite("1001"));
        assertEquals(1, list().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void opensAnOnlineFavouriteBeforeAnyShelfListIsStored() {
        // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously, so the stored shelf
        // list is gone before the click.
        RuntimeEnvironment.getApplication().getSharedPreferences("shelfBook", 0).edit().clear().commit();
        list().performItemClick(null, 1, list().getItemIdAtPosition(1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
    }
}
