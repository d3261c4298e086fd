/*
 * Builds the reading-history screen. It inflates the layout, picks list or grid presentation from
 * saved preferences, loads history entries from HistoryDao into books, and handles taps and long
 * presses on them. Both BookshelfItem views are built up front and share the books list.
 * currentAdapter points at whichever view is attached to container. refresh() reloads books on the
 * calling thread and then posts ShelfRefreshRunnable to the UI thread. Delete, favorite, bookmark
 * and directory actions reach the database, file system and dialogs through this class. The helper
 * listeners and tasks in this package call back into it through its package-private fields.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.booklist.BookListDialog;
import com.galdarix.android.view.bookshelf.adapter.BookshelfGridAdapter;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.ListDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.MyBookActivity;
import com.galdarix.android.view.readbook.view.BookmarkPanel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookHistoryView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds the most recently constructed view, which getInstance() returns; each constructor call
     * replaces it.
     */
    private static BookHistoryView instance = null;
    Activity activity;
    private Button backupButton;
    BookshelfItem currentAdapter;
    /**
     * Either "LIST_MODE" or "GRID_MODE"; saveDisplayMode() writes it under "historyDisplayMode".
     */
    String displayMode = "LIST_MODE";
    ListDialog actionMenu;
    /**
     * Holds the sort position last passed to setSortMode. switchDisplayMode reapplies it to the
     * newly attached adapter.
     */
    int sortMode = 0;
    /**
     * Holds the history entries as AccountInfo objects. The positions that click and long-press
     * events report are indexes into this list.
     */
    List books = new ArrayList();
    CoverImageLoader helper = new CoverImageLoader();
    /**
     * Both shelf views exist for the whole lifetime; switching modes only changes which one is
     * attached to container.
     */
    final BookshelfItem gridModeAdapter = new GridContentView(this, (byte) 0);
    private Button importButton;
    /**
     * The last long press sets this to whether that entry is already a favorite, and it decides
     * which menu is shown.
     */
    boolean isFavorite = false;
    ImageView noDataImage;
    final BookshelfItem listModeAdapter = new ListContentView(this, (byte) 0);
    /**
     * Calls refresh() when transformed, printing and swallowing any exception.
     */
    Transformer refreshCallback = new RefreshCallback(this);
    View rootView;
    ViewGroup container;

    public BookHistoryView(Activity withActivity) {
        instance = this;
        this.activity = withActivity;
        this.rootView = View.inflate(this.activity, R.layout.book_history_activity_layout, null);
        this.container = (ViewGroup) this.rootView.findViewById(R.id.book_history_layout_fl_cotainer);
        if (!PreferenceStore.getAppBoolean("bookshelfLayoutTop", false)) {
            PreferenceStore.putAppBoolean("bookshelfLayoutTop", false);
        }
        // On the first visit, tablets start in grid mode and other devices in list mode. The
        // choice is saved and the flag cleared, so later visits read the stored mode instead.
        if (PreferenceStore.getAppBoolean("isFirstHisEnter", true)) {
            if (AppUtils.isTablet()) {
                this.displayMode = "GRID_MODE";
            } else {
                this.displayMode = "LIST_MODE";
            }
            PreferenceStore.putAppBoolean("isFirstHisEnter", false);
            saveDisplayMode();
        } else {
            this.displayMode = PreferenceStore.getAppString("historyDisplayMode", "LIST_MODE");
        }
        ImageView listBtn = (ImageView) this.rootView.findViewById(R.id.book_history_layout_btn_listmode);
        ImageView gridBtn = (ImageView) this.rootView.findViewById(R.id.book_history_layout_btn_gridmode);
        // Highlights the button of the active mode; the drawable with the _h suffix marks the
        // selected one.
        if (this.displayMode.equals("GRID_MODE")) {
            listBtn.setImageResource(R.drawable.btn_bookshelf_listmode);
            gridBtn.setImageResource(R.drawable.btn_bookshelf_gridmode_h);
        } else {
            listBtn.setImageResource(R.drawable.btn_bookshelf_listmode_h);
            gridBtn.setImageResource(R.drawable.btn_bookshelf_gridmode);
        }
        listBtn.setOnClickListener(new ListModeClickListener(this, listBtn, gridBtn));
        gridBtn.setOnClickListener(new GridModeClickListener(this, gridBtn, listBtn));
        // The shadow image is visible only in grid mode, and switchDisplayMode keeps the same rule
        // when modes change.
        if (this.displayMode.equals("GRID_MODE")) {
            this.currentAdapter = this.gridModeAdapter;
            this.rootView.findViewById(R.id.book_history_layout_iv_shadow).setVisibility(View.VISIBLE);
        } else {
            this.currentAdapter = this.listModeAdapter;
            this.rootView.findViewById(R.id.book_history_layout_iv_shadow).setVisibility(View.INVISIBLE);
        }
        this.noDataImage = (ImageView) this.rootView.findViewById(R.id.book_history_layout_iv_noData);

        this.backupButton = (Button) this.rootView.findViewById(R.id.book_history_layout_btn_backupRec);
        this.backupButton.setOnClickListener(new SyncClickListener(this));
        this.importButton = (Button) this.rootView.findViewById(R.id.book_history_layout_btn_import);
        // Without import support the button is removed from the layout, not just left without a
        // listener.
        if (AppUtils.isImportSupported()) {
            this.importButton.setOnClickListener(new SearchClickListener(this));
        } else {
            this.importButton.setVisibility(View.GONE);
        }
        // Refreshes the chosen adapter and attaches its view filling the container (-1 is
        // MATCH_PARENT for width and height). refresh() then fills books and posts the UI update.
        this.currentAdapter.refresh();
        this.container.addView(this.currentAdapter.getItemView(), -1, -1);
        refresh();
    }

    // Opens the book's info page, either from its stored URL or after loading the URL by book id.
    static void openBookDetail(BookHistoryView view, int position) {
        // The channel id follows the current main tab: tabs 0, 1 and 2 map to T1-H1, T1-H2 and
        // T1-H3, and any other tab maps to T1-H4.
        if (MainTabActivity.instance.getCurrentTab() == 0) {
            ApplicationData.channelId = "T1-H1";
        } else if (MainTabActivity.instance.getCurrentTab() == 1) {
            ApplicationData.channelId = "T1-H2";
        } else if (MainTabActivity.instance.getCurrentTab() == 2) {
            ApplicationData.channelId = "T1-H3";
        } else {
            ApplicationData.channelId = "T1-H4";
        }
        String infoUrl = ((AccountInfo) view.books.get(position)).getKeyword();
        // A non-empty keyword is used as the info page URL and opened at once. Otherwise
        // TaskLauncher fetches using the book id from getQuery(), and StringResultCallback opens
        // the URL it returns.
        if (infoUrl != null && !"".equals(infoUrl)) {
            ((TDGroupActivity) view.activity.getParent()).openBrowser(((AccountInfo) view.books.get(position)).getKeyword());
        } else {
            new TaskLauncher().fetchChapter(view.activity, ((AccountInfo) view.books.get(position)).getQuery(), new StringResultCallback(view));
        }
    }

    static void switchDisplayMode(BookHistoryView view, String mode) {
        // Choosing the mode already shown does nothing. Otherwise the old view is removed, the
        // other adapter's view is attached, the saved sort mode is reapplied and the list is
        // reloaded. The new mode is not written to preferences here.
        if (!view.displayMode.equals(mode)) {
            view.displayMode = mode;
            view.container.removeAllViews();
            if (mode.equals("GRID_MODE")) {
                view.currentAdapter = view.gridModeAdapter;
                view.rootView.findViewById(R.id.book_history_layout_iv_shadow).setVisibility(View.VISIBLE);
            } else {
                view.currentAdapter = view.listModeAdapter;
                view.rootView.findViewById(R.id.book_history_layout_iv_shadow).setVisibility(View.INVISIBLE);
            }
            view.container.addView(view.currentAdapter.getItemView(), -1, -1);
            view.currentAdapter.setPosition(view.sortMode);
            view.refresh();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static BookHistoryView getInstance() {
        return instance;
    }

    static void showDirectory(BookHistoryView view, int position) {
        // This bundle differs from the one in showBookmarks only in listTypeId: 1 here, 2 there.
        Bundle bundle = new Bundle();
        bundle.putInt("listTypeId", 1);
        bundle.putString("bookName", ((AccountInfo) view.books.get(position)).getRegion());
        bundle.putString("bookId", ((AccountInfo) view.books.get(position)).getQuery());
        bundle.putBoolean("isFromBookActivity", false);
        new BookListDialog(TDGroupActivity.getInstance(), bundle);
    }

    static void showBookmarks(BookHistoryView view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("listTypeId", 2);
        bundle.putString("bookName", ((AccountInfo) view.books.get(position)).getRegion());
        bundle.putString("bookId", ((AccountInfo) view.books.get(position)).getQuery());
        bundle.putBoolean("isFromBookActivity", false);
        new BookListDialog(TDGroupActivity.getInstance(), bundle);
    }

    final void saveDisplayMode() {
        PreferenceStore.putAppString("historyDisplayMode", this.displayMode);
    }

    private void formatReadTimes() {
        String update_time;
        AccountInfo accountInfo;
        // Reads the current time once, so every entry in the pass is formatted against the same
        // moment.
        long now = AppUtils.currentTimeMillis();
        for (int i = 0; i < this.books.size(); i++) {
            // Each entry's nickname holds a time string in the form yyyy-MM-dd HH:mm:ss. Its
            // relative form from AppUtils.formatTime is stored as the token. A value that fails to
            // parse is caught for that entry alone: its token stays unchanged and the loop goes
            // on.
            try {
                update_time = ((AccountInfo) this.books.get(i)).getNickname();
                // Empty values and the placeholder text are kept as they are.
                if (update_time == null || update_time.length() == 0 || " 精彩好书，欢迎试读".equals(update_time)) {
                    accountInfo = (AccountInfo) this.books.get(i);
                    accountInfo.setToken(update_time);
                } else {
                    ((AccountInfo) this.books.get(i)).setToken(AppUtils.formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(update_time).getTime(), now));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void loadBooks() {
        // books is cleared in place rather than replaced. A null or empty history leaves it empty,
        // and read times are formatted after every load.
        if (this.books == null) {
            this.books = new ArrayList();
        } else {
            this.books.clear();
        }
        List historyList = new HistoryDao().getHistoryList();
        if (!(historyList == null || historyList.size() == 0)) {
            this.books.addAll(historyList);
        }
        formatReadTimes();
    }

    public final View getRootView() {
        return this.rootView;
    }

    /**
     * Confirming passes position to BookDeleteConfirmListener; cancelling only logs and closes the
     * dialog.
     */
    public final void showDeleteBookDialog(int position) {
        TextDialog dialog = new TextDialog(this.activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(R.string.ensureDelete);
        dialog.setButton1(R.string.certain, new BookDeleteConfirmListener(this, dialog, position));
        dialog.setButton2(R.string.cancel, new DialogCancelListener(dialog));
    }

    public final void openReader(String path, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("listTypeId", 2);
        bundle.putString("bookName", ((AccountInfo) this.books.get(position)).getRegion());
        bundle.putString("bookId", ((AccountInfo) this.books.get(position)).getQuery());
        bundle.putBoolean("isFromBookActivity", false);
        // themeId is 6 when the reader setting isClickable() is set. Otherwise it is the padding
        // value when that is below 6, and 0 when it is not. For example, padding 3 gives 3 and
        // padding 8 gives 0.
        int themeId = 0;
        if (PreferenceStore.loadReaderSettings().isClickable()) {
            themeId = 6;
        } else {
            int themeId2 = PreferenceStore.loadReaderSettings().getPadding();
            if (themeId2 < 6) {
                themeId = themeId2;
            }
        }
        bundle.putInt("0", themeId);
        new BookmarkPanel(TDGroupActivity.getInstance(), bundle, path);
    }

    /**
     * Indexes at or beyond the list size are ignored. For a valid index the download is cancelled
     * first. Then the history, bookmark and chapter rows for the book id are removed, its book
     * folders under both storage roots are deleted, and any pending cache entry is dropped before
     * the list reloads.
     */
    public final void deleteBook(int index) {
        if (index < this.books.size()) {
            String bookId = ((AccountInfo) this.books.get(index)).getQuery();
            DownloadManager.getInstance().cancelTask(bookId);
            new HistoryDao().deleteBookById(bookId);
            new BookmarkDao().deleteByBookId(bookId);
            new ChapterCache().deleteBookChapters(bookId);
            // With the SD card mounted, the folder path uses AppPaths.booksDir; otherwise it uses
            // the fixed /haier/books/ segment. Both roots are cleared either way.
            if (AppUtils.isSdCardMounted()) {
                FileUtils.deleteRecursively(AppPaths.externalStoragePath + AppPaths.booksDir + bookId);
                FileUtils.deleteRecursively(AppPaths.dataDir + AppPaths.booksDir + bookId);
            } else {
                FileUtils.deleteRecursively(AppPaths.externalStoragePath + "/haier/books/" + bookId);
                FileUtils.deleteRecursively(AppPaths.dataDir + "/haier/books/" + bookId);
            }
            Map map = ApplicationData.getCache().pending;
            if (map != null && map.size() > 0 && map.containsKey(bookId)) {
                map.remove(bookId);
            }
            refresh();
        }
    }

    public final void showDeleteHistoryDialog(String bookId) {
        TextDialog dialog = new TextDialog(this.activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(R.string.ensureDelete);
        dialog.setButton1(R.string.certain, new DeleteConfirmListener(this, dialog, bookId));
        dialog.setButton2(R.string.cancel, new DialogCancelListenerB(dialog));
    }

    /**
     * Loading runs on the calling thread, so this can be called from a background task; only the
     * view update is posted to the UI thread.
     */
    public final void refresh() {
        loadBooks();
        this.activity.runOnUiThread(new ShelfRefreshRunnable(this));
    }

    public final void addToFavorites(int position) {
        FavoriteDao favoriteDao = new FavoriteDao();
        List infos = new ArrayList();
        // Wraps the entry as a single ExtraInfo stamped with the current time, writes it through
        // upsertAll, then shows a success toast.
        ExtraInfo extraInfo = new ExtraInfo((SearchParams) this.books.get(position));
        extraInfo.setMessage(AppUtils.getCurrentTime());
        infos.add(extraInfo);
        favoriteDao.upsertAll(infos, false);
        AppUtils.showToast(this.activity.getString(R.string.book_favorites_add_success), false);
    }

    /**
     * The argument goes to the path-based delete calls of HistoryDao and BookmarkDao.
     * DeleteHistoryTask calls this in its background step and refreshes again after success.
     */
    public final void deleteHistoryRecord(String bookId) {
        new HistoryDao().deleteBookByPath(bookId);
        new BookmarkDao().deleteByPath(bookId);
        refresh();
    }

    public final void deleteAllHistory() {
        // Deletion runs in DeleteAllHistoryTask with a deleting message. The list reloads only
        // when that task reports success.
        new DeleteAllHistoryTask(this, TDGroupActivity.getInstance(), this.activity.getString(R.string.book_favorites_deleting)).start();
    }

    public final void setSortMode(int mode) {
        this.sortMode = mode;
        this.currentAdapter.setPosition(mode);
    }

    public final int getSortMode() {
        return this.sortMode;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // For a grid adapter, positions at or past its item count are ignored, so cells beyond the
        // books do nothing; any other adapter passes every position.
        if (!(adapterView.getAdapter() instanceof BookshelfGridAdapter) || position < ((BookshelfGridAdapter) adapterView.getAdapter()).getItemCount()) {
            try {
                AccountInfo accountInfo = (AccountInfo) this.books.get(position);
                String bookId = accountInfo.getQuery();
                String bookPath = accountInfo.getCategory();
                String bookAuthor = accountInfo.getLanguage();
                // An entry without a book id is a local file. When its path exists, it opens
                // MyBookActivity with the path, the author, and the saved timestamp cast to int as
                // the position. When the file is missing, a dialog offers to delete the history
                // record. A null path does nothing.
                if (bookId == null || "".equals(bookId)) {
                    if (bookPath != null) {
                        if (fileExists(bookPath)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("bookpath", bookPath);
                            bundle.putInt("position", (int) accountInfo.getTimestamp());
                            bundle.putString("bookauthor", bookAuthor);
                            intent.putExtra(MyBookActivity.class.getName(), bundle);
                            intent.setClass(this.activity, MyBookActivity.class);
                            this.activity.startActivity(intent);
                        } else {
                            Activity activity2 = this.activity;
                            BaseDialog dialog = new BaseDialog(activity2, (byte) 0);
                            View contentView = View.inflate(activity2, R.layout.dialog_bookshelf_isexsit_bookpath_layout, null);
                            ((Button) contentView.findViewById(R.id.dialog_bookshelf_isexsit_bookpath_layout_btn_1)).setOnClickListener(new HistoryDeleteClickListener(this, bookPath, activity2, dialog));
                            ((Button) contentView.findViewById(R.id.dialog_bookshelf_isexsit_bookpath_layout_btn_2)).setOnClickListener(new DialogCancelClickListener(dialog));
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCustomView(contentView);
                            dialog.show();
                        }
                    }
                } else if (accountInfo != null && (!accountInfo.isVip() || (accountInfo.isVip() && accountInfo.isBanned()))) {
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-READ]", false);
                    ActivityLauncher.openBook(this.activity, accountInfo.getQuery(), accountInfo.getProfile().getVersion(), accountInfo.getProfile().getLabel(), accountInfo.getFilter(), accountInfo.getProfile().getDepth(), accountInfo.getMaxResults(), false);
                    // Clear the opened book from the stored shelf book list.
                    SharedPreferences shareBookPreferences = this.activity.getSharedPreferences("shelfBook", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareBookPreferences.edit();
                    // "number" holds the slot count and ids sit under the keys "0", "1" and so on.
                    // Every slot equal to the opened id is blanked and committed. For example,
                    // with number "3" and a match in slot 1, only key "1" becomes empty. A missing
                    // or non-numeric count throws and is caught below, after the book has already
                    // opened.
                    int num = Integer.parseInt(shareBookPreferences.getString("number", ""));
                    List ids = new ArrayList();
                    for (int i = 0; i < num; i++) {
                        ids.add(shareBookPreferences.getString(i + "", ""));
                    }
                    if (ids.contains(accountInfo.getQuery())) {
                        for (int i2 = 0; i2 < ids.size(); i2++) {
                            if (((String) ids.get(i2)).equals(accountInfo.getQuery())) {
                                editor.putString(i2 + "", "");
                                editor.commit();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Stops the parent from intercepting the touch stream while the long press is handled.
        this.rootView.getParent().requestDisallowInterceptTouchEvent(true);
        if (!(adapterView.getAdapter() instanceof BookshelfGridAdapter) || position < ((BookshelfGridAdapter) adapterView.getAdapter()).getItemCount()) {
            AccountInfo info = (AccountInfo) this.books.get(position);
            // Applies the same VIP rule as onItemClick: a VIP entry that is not banned gets no
            // menu.
            if (info != null && (!info.isVip() || info.isBanned())) {
                ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS]", false);
                // There are four menus, chosen by whether the entry has a file path and whether it
                // is already a favorite; only non-favorites get the favorites item. They hold 6,
                // 5, 3 and 2 items, so the same chosen index means a different action depending on
                // which menu was shown.
                String[] onlineMenu = {this.activity.getString(R.string.menu_long_click_bookinfo_page), this.activity.getString(R.string.menu_long_click_look_directory), this.activity.getString(R.string.menu_long_click_look_bookmark), this.activity.getString(R.string.menu_long_click_favorites), this.activity.getString(R.string.menu_long_click_delete_book), this.activity.getString(R.string.menu_long_click_delete)};
                String[] onlineFavoritedMenu = {this.activity.getString(R.string.menu_long_click_bookinfo_page), this.activity.getString(R.string.menu_long_click_look_directory), this.activity.getString(R.string.menu_long_click_look_bookmark), this.activity.getString(R.string.menu_long_click_delete_book), this.activity.getString(R.string.menu_long_click_delete)};
                String[] localMenu = {this.activity.getString(R.string.menu_long_click_look_bookmark), this.activity.getString(R.string.menu_long_click_favorites), this.activity.getString(R.string.menu_long_click_delete)};
                String[] localFavoritedMenu = {this.activity.getString(R.string.menu_long_click_look_bookmark), this.activity.getString(R.string.menu_long_click_delete)};
                String itemId = ((AccountInfo) this.books.get(position)).getQuery();
                String itemPath = ((AccountInfo) this.books.get(position)).getCategory();
                // Favorite status is looked up by book id when the entry has no path, and by file
                // path when it has one.
                if (itemPath == null || "".equals(itemPath) || "".equals(itemPath)) {
                    this.isFavorite = FavoriteDao.isFavorite(itemId);
                } else {
                    this.isFavorite = FavoriteDao.isPathFavorite(itemPath);
                }
                if (!this.isFavorite) {
                    if (itemPath == null || "".equals(itemPath)) {
                        this.actionMenu = new ListDialog(this.activity, onlineMenu);
                    } else {
                        this.actionMenu = new ListDialog(this.activity, localMenu);
                    }
                } else if (itemPath == null || "".equals(itemPath)) {
                    this.actionMenu = new ListDialog(this.activity, onlineFavoritedMenu);
                } else {
                    this.actionMenu = new ListDialog(this.activity, localFavoritedMenu);
                }
                this.actionMenu.setItemClickListener(new BookItemLongPressListener(this, position));
            }
        }
        // Always consumes the long press, even at ignored positions, so no item click follows it.
        return true;
    }
}
