/*
 * Works like ShelfChildClickListener: a child tap's group and child positions go to openBook on
 * the holder's owner, and the click is always consumed.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ExpandableListView;

final class ShelfChildClickListenerB implements ExpandableListView.OnChildClickListener {
    private ListModeHolder owner;

    ShelfChildClickListenerB(ListModeHolder holder) {
        this.owner = holder;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        this.owner.owner.openBook(groupPosition, childPosition);
        return true;
    }
}
