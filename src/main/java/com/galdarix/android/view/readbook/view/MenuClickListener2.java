package com.galdarix.android.view.readbook.view;

import android.view.View;

/**
 * Menu item click listener.
 */
final class MenuClickListener2 implements View.OnClickListener {
    private ReadBookMenu owner;

    MenuClickListener2(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        // Sends the clicked view to the shared menu handler.
        ReadBookMenu.toggleBookmark(owner, v);
    }
}
