/*
 * Switches the bookmark panel to its bookmark tab. It sets all three tab icons to the current
 * theme's first image, then gives the bookmark icon its second image and writes the bookmark count
 * into the header text. Unless the list type is 2, it also clears any selection, leaves edit mode
 * and shows only the middle Edit button before reloading the bookmarks. Both branches of the
 * fromBookActivity test do the same work.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Handles a click on the bookmark tab.
 */
final class BookmarkClickListener implements View.OnClickListener {
    private BookmarkPanel owner;

    BookmarkClickListener(final BookmarkPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        // listTopIcons is indexed by theme, then tab (0 for directButton, 1 for markButton, 2 for
        // contentButton), then image. Index 0 goes to every tab here, and markButton is later
        // switched to index 1, so only the bookmark tab shows the second image.
        owner.directButton.setImageResource(ReaderThemeResources.listTopIcons[owner.themeNum][0][0]);
        owner.markButton.setImageResource(ReaderThemeResources.listTopIcons[owner.themeNum][1][0]);
        owner.contentButton.setImageResource(ReaderThemeResources.listTopIcons[owner.themeNum][2][0]);
        if (owner.fromBookActivity) {
            ErrorLogger.INSTANCE.appendLog("[BOOKMARKS]", false);
            // The header text joins, from string resources, the bookmark label, a joining string,
            // the count and a suffix. For example, a count of 3 sits between the second and third
            // resource strings.
            owner.bookDetailView.setText(owner.activity.getString(R.string.menu_book_bookmark)
                + owner.activity.getString(R.string.mylist_activity_share) + owner.bookmarkCount
                + owner.activity.getString(R.string.mylist_activity_bookmark));
            owner.markButton.setImageResource(ReaderThemeResources.listTopIcons[owner.themeNum][1][1]);
            // List type 2 skips the reset, so the current selection, edit mode and buttons stay as
            // they were.
            if (2 != owner.listType) {
                BookmarkPanel.clearSelection(owner);
                BookmarkPanel.resetState();
                BookmarkPanel.updateEditButtons(owner);
                owner.editMode = false;
                owner.bottomLeftButton.setVisibility(View.INVISIBLE);
                owner.bottomMidButton.setVisibility(View.VISIBLE);
                owner.bottomRightButton.setVisibility(View.INVISIBLE);
                owner.bottomMidButton.setText(R.string.edit);
                owner.refreshBookmarks();
            }
        } else {
            ErrorLogger.INSTANCE.appendLog("[BOOKMARKS]", false);
            owner.bookDetailView.setText(owner.activity.getString(R.string.menu_book_bookmark)
                + owner.activity.getString(R.string.mylist_activity_share) + owner.bookmarkCount
                + owner.activity.getString(R.string.mylist_activity_bookmark));
            owner.markButton.setImageResource(ReaderThemeResources.listTopIcons[owner.themeNum][1][1]);
            if (2 != owner.listType) {
                BookmarkPanel.clearSelection(owner);
                BookmarkPanel.resetState();
                BookmarkPanel.updateEditButtons(owner);
                owner.editMode = false;
                owner.bottomLeftButton.setVisibility(View.INVISIBLE);
                owner.bottomMidButton.setVisibility(View.VISIBLE);
                owner.bottomRightButton.setVisibility(View.INVISIBLE);
                owner.bottomMidButton.setText(R.string.edit);
                owner.refreshBookmarks();
            }
        }
    }
}
