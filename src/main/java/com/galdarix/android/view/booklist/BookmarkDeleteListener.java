/*
 * Deletes a bookmark by list position: the rank of the PageInfo at that position is used as the
 * database id, then the dialog reloads its bookmarks and a hosting BookActivity refreshes its book
 * view.
 */
package com.galdarix.android.view.booklist;

import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.view.book.adapter.OnDeleteListener;
import com.galdarix.android.view.reader.BookActivity;

// Listener when deleting a bookmark
final class BookmarkDeleteListener implements OnDeleteListener {

    private BookListDialog reader;

    BookmarkDeleteListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onDelete(final int num) {
        ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-DELETE]", false);
        // The position indexes reader.bookmarks as it was last loaded, and each element must be a
        // PageInfo for this cast to succeed.
        int id = ((PageInfo) reader.bookmarks.get(num)).getRank();
        BookmarkDao.deleteById(id);
        reader.loadBookmarks();
        if (reader.activity instanceof BookActivity) {
            ((BookActivity) reader.activity).refreshBookView(true);
        }
    }
}
