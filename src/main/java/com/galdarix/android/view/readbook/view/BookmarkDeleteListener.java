/*
 * Deletes one bookmark when its row's delete action fires. The entry at the given index is removed
 * from BookmarkDao by its path (getDescription) and offset (getLimit), the panel reloads, and a
 * MyBookActivity host then restores its reading view with false.
 */
package com.galdarix.android.view.readbook.view;

import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.view.book.adapter.OnDeleteListener;
import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * 书签删除事件的监听类
 */
final class BookmarkDeleteListener implements OnDeleteListener {

    private BookmarkPanel panel;

    BookmarkDeleteListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onDelete(int position) {
        ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-DELETE]", false);
        // The index is used directly, with no header adjustment as in onItemClick.
        PageInfo pageInfo = (PageInfo) panel.bookmarks.get(position);
        String bookPath = pageInfo.getDescription();
        int limit = pageInfo.getLimit();
        BookmarkDao.deleteByPathAndOffset(bookPath, limit);
        panel.refreshBookmarks();
        if (panel.activity instanceof MyBookActivity) {
            ((MyBookActivity) panel.activity).restoreReadView(false);
        }
    }

}
