/*
 * Handles the bottom middle button of the bookmark list, whose role depends on edit mode: in edit
 * mode it clears all bookmarks, otherwise it tries to enter edit mode.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

/**
 * Edit button click event listener of the bookmark list.
 */
final class BookmarkEditListener implements View.OnClickListener {
    private BookmarkPanel owner;

    BookmarkEditListener(final BookmarkPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.editMode) {
            owner.clearAllBookmarks();
        } else {
            // A null or empty list only shows a toast, so edit mode is not entered when there is
            // nothing to edit.
            if (null == owner.bookmarks || owner.bookmarks.size() == 0) {
                AppUtils.showToast(owner.activity.getString(R.string.menu_book_bookmark_empty), false);

            } else {
                ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT]", false);
                // Entering edit mode turns this button into Clean and shows Complete on the right;
                // refreshList then redraws the rows for the new mode.
                owner.bottomRightButton.setVisibility(View.VISIBLE);
                owner.bottomRightButton.setText(R.string.complete);
                owner.bottomMidButton.setText(R.string.clean);
                owner.bottomMidButton.setVisibility(View.VISIBLE);
                owner.editMode = true;
                owner.refreshList();
            }
        }

    }
}
