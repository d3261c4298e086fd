/*
 * Handles a choice from a book's long-press action menu. The book's directory, path and file name
 * are copied from host.books at construction, so position must be a valid index then, and later
 * changes to the list are not seen. What each menu index means depends on whether the book has a
 * non-empty path and whether the shelf shows favorites. Every choice, including an unknown index,
 * ends by closing the action menu.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.AccountInfo;

final class BookItemLongPressListener implements AdapterView.OnItemClickListener {
    private String bookDir;
    private String bookFileName;
    private String bookPath;
    private BookHistoryView shelf;
    private int position;

    BookItemLongPressListener(BookHistoryView host, int position) {
        this.shelf = host;
        this.position = position;
        this.bookDir = ((AccountInfo) host.books.get(position)).getQuery();
        this.bookPath = ((AccountInfo) host.books.get(position)).getCategory();
        this.bookFileName = ((AccountInfo) host.books.get(position)).getRegion();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // Without a path, indices 0 to 2 are detail, directory and bookmarks on both shelves.
        // Favorites then use 3 to clear the cache and 4 to delete. The other shelf uses 3 to add
        // to favorites, 4 to clear the cache and 5 to delete.
        if (bookPath == null || "".equals(bookPath)) {
            switch (which) {
                case 0:
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-COVER]", false);
                    BookHistoryView.openBookDetail(shelf, position);
                    break;
                case 1:
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-DIRECTORY]", false);
                    BookHistoryView.showDirectory(shelf, position);
                    break;
                case 2:
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-BOOKMARKS]", false);
                    BookHistoryView.showBookmarks(shelf, position);
                    break;
                case 3:
                    if (shelf.isFavorite) {
                        ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-CLEANCACHE]", false);
                        BookCacheHelper.showDeleteBookDialog(shelf.activity, bookDir);
                        break;
                    }
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-COLLECT]", false);
                    shelf.addToFavorites(position);
                    break;
                case 4:
                    if (shelf.isFavorite) {
                        ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-DELETE]", false);
                        // A book with a directory gets the delete-book dialog. Without one, the
                        // history dialog opens only when the path is non-null and the file name
                        // ends in ".txt"; otherwise nothing happens.
                        if (bookDir != null && !bookDir.equals("")) {
                            shelf.showDeleteBookDialog(position);
                            break;
                        } else if (bookPath != null && bookFileName != null && bookFileName.endsWith(".txt")) {
                            shelf.showDeleteHistoryDialog(bookPath);
                        }
                        break;
                    }
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-CLEANCACHE]", false);
                    BookCacheHelper.showDeleteBookDialog(shelf.activity, bookDir);
                    break;
                case 5:
                    // Index 5 appears only in the non-favorites menu, so on the favorites shelf it
                    // does nothing.
                    if (!shelf.isFavorite) {
                        ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-DELETE]", false);
                        // An empty or null directory deletes the history entry by path; otherwise
                        // the book itself is deleted.
                        if (bookDir == null || bookDir.equals("")) {
                            shelf.showDeleteHistoryDialog(bookPath);
                            break;
                        }
                        shelf.showDeleteBookDialog(position);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With a path the menu is shorter: 0 opens the reader at that path. Favorites use 1 to
            // delete; the other shelf uses 1 to add to favorites and 2 to delete.
            switch (which) {
                case 0:
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-BOOKMARKS]", false);
                    shelf.openReader(bookPath, position);
                    break;
                case 1:
                    if (shelf.isFavorite) {
                        ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-DELETE]", false);
                        shelf.showDeleteHistoryDialog(bookPath);
                        break;
                    }
                    ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-COLLECT]", false);
                    shelf.addToFavorites(position);
                    break;
                case 2:
                    if (!shelf.isFavorite) {
                        ErrorLogger.INSTANCE.appendLog("[T2-H1-LONGPRESS-DELETE]", false);
                        shelf.showDeleteHistoryDialog(bookPath);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        shelf.actionMenu.cancel();
    }
}
