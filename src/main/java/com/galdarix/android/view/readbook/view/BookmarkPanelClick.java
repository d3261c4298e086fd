package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * Hides the menus and opens the bookmark panel for the current book.
 */
final class BookmarkPanelClick implements View.OnClickListener {
    /**
     * Only the menu is kept; the book path is read from MyBookActivity at click time, so it
     * follows the book open then.
     */
    private ReadBookMenu owner;

    BookmarkPanelClick(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.hideMenus();
        // The menus are hidden first, then the activity opens the panel for the current book path.
        owner.activity.showBookmarkPanel(MyBookActivity.getBookPath());
    }
}
