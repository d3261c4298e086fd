/*
 * Toggles or ends edit mode of the bookmark list, sets the bottom buttons to match, then redraws
 * the list.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

/**
 * Toggles the edit mode of the bookmark list.
 */
final class EditToggleListener implements View.OnClickListener {
    private BookmarkPanel owner;

    EditToggleListener(final BookmarkPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.fromBookActivity) {
            // An empty list only shows a toast here; unlike BookmarkEditListener this does not
            // stop the tap, so edit mode is still switched on.
            if (!owner.editMode) {
                if (null == owner.bookmarks || owner.bookmarks.size() == 0) {
                    AppUtils.showToast(owner.activity.getString(R.string.menu_book_bookmark_empty), false);
                }
            }
            owner.editMode = !owner.editMode;
            // Entering edit mode shows Complete on the right and Clean in the middle; leaving it
            // hides the right button and restores Edit.
            if (owner.editMode) {
                ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT]", false);
                owner.bottomRightButton.setText(R.string.complete);
                owner.bottomMidButton.setText(R.string.clean);
                owner.bottomMidButton.setVisibility(View.VISIBLE);
            } else {
                ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-DONE]", false);
                owner.bottomRightButton.setVisibility(View.INVISIBLE);
                owner.bottomMidButton.setText(R.string.edit);
            }
            owner.refreshList();
        } else {
            // Outside the book activity, a tap always leaves edit mode, whatever its current
            // state.
            ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-DONE]", false);
            owner.bottomMidButton.setVisibility(View.VISIBLE);
            owner.bottomMidButton.setText(R.string.edit);
            owner.bottomRightButton.setVisibility(View.INVISIBLE);
            owner.editMode = false;
            owner.refreshList();
        }
    }
}
