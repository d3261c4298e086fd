/*
 * Forwards a tap on the bookmark icon to ReadBookMenu.toggleBookmark, passing the owning menu and
 * the tapped view.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

/**
 * Bookmark icon click listener.
 */
final class BookmarkToggleClick implements View.OnClickListener {
    private ReadBookMenu owner;

    BookmarkToggleClick(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        ReadBookMenu.toggleBookmark(owner, v);
    }
}
