/*
 * Confirms clearing every bookmark of the open book. It first closes the dialog. If the list is
 * empty, it only shows a toast. Otherwise it deletes all bookmarks stored for the owner's book
 * path, reloads the panel's list and shows a success toast. When the panel sits in a
 * MyBookActivity, that activity's read view is also restored.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * Confirm button listener of the clean bookmarks dialog.
 */
final class BookmarkCleanListener implements View.OnClickListener {
    private BookmarkPanel owner;
    private TextDialog dialog;

    BookmarkCleanListener(final BookmarkPanel owner, final TextDialog dialog2) {
        this.owner = owner;
        dialog = dialog2;
    }

    @Override
    public final void onClick(final View v) {
        // The dialog closes first, so it is gone whichever branch follows.
        dialog.cancel();
        ErrorLogger.INSTANCE.appendLog("[READ-V-BOOKMARKS-EDIT-CLEAN-DONE]", false);
        if (owner.bookmarks.size() == 0) {
            AppUtils.showToast(owner.activity.getString(R.string.menu_book_bookmark_empty), false);
        } else {
            BookmarkDao.deleteByPath(owner.bookPath);
            owner.refreshBookmarks();
            AppUtils.showToast(owner.activity.getString(R.string.bookmark_delete_success), false);
            if (owner.activity instanceof MyBookActivity) {
                ((MyBookActivity)owner.activity).restoreReadView(false);
            }
        }
    }
}
