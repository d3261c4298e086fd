/*
 * Toggles the bookmark from a top-menu tap by passing the top bar's bookmark view, looked up by
 * id, to ReadBookMenu.toggleBookmark in place of the tapped view.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;

/**
 * Menu item click listener.
 */
final class TopMenuClickListener implements View.OnClickListener {
    private ReadBookMenu owner;

    TopMenuClickListener(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        ReadBookMenu.toggleBookmark(owner, owner.menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h));
    }
}
