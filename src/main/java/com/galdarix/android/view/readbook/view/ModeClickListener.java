package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * Hides the menus and passes the current book path back to the activity.
 */
final class ModeClickListener implements View.OnClickListener {
    private ReadBookMenu owner;

    ModeClickListener(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.hideMenus();
        // The menus are hidden first, then the activity is given the current book path.
        owner.activity.showThemeDialog(MyBookActivity.getBookPath());
    }
}
