/*
 * Forwards a child tap's group and child positions to openBook on the holder's owner. It always
 * consumes the click, so the list view does nothing further.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ExpandableListView;

final class ShelfChildClickListener implements ExpandableListView.OnChildClickListener {
    private ListModeHolder owner;

    ShelfChildClickListener(ListModeHolder holder) {
        this.owner = holder;
    }

    @Override
    public final boolean onChildClick(ExpandableListView p, View v, int posG, int posC, long id) {
        this.owner.owner.openBook(posG, posC);
        return true;
    }
}
