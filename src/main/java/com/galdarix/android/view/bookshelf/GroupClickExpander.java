/*
 * Expands a tapped group if it is collapsed and always consumes the click, so a group tap never
 * collapses a group.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickExpander implements ExpandableListView.OnGroupClickListener {
    @Override
    public final boolean onGroupClick(ExpandableListView p, View v, int groupPosition, long id) {
        if (!p.isGroupExpanded(groupPosition)) {
            p.expandGroup(groupPosition);
        }
        return true;
    }
}
