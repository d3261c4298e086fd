/*
 * Reacts to collapse events on the list view reached through its ListModeHolder, which needs its
 * listView set before any group collapses.
 */
package com.galdarix.android.view.bookshelf;

import android.widget.ExpandableListView;

final class GroupCollapseReopener implements ExpandableListView.OnGroupCollapseListener {
    private ListModeHolder owner;

    GroupCollapseReopener(ListModeHolder holder) {
        this.owner = holder;
    }

    // Groups are kept expanded: a collapse is immediately undone.
    @Override
    public final void onGroupCollapse(int groupPosition) {
        this.owner.listView.expandGroup(groupPosition);
    }
}
