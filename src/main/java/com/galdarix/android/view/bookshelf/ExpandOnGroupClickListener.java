/*
 * Expands a tapped group if it is collapsed, and returns true to consume the tap so the list never
 * collapses the group itself.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ExpandableListView;

final class ExpandOnGroupClickListener implements ExpandableListView.OnGroupClickListener {

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupIndex, long id) {
		if (!parent.isGroupExpanded(groupIndex)) {
			parent.expandGroup(groupIndex);
		}
		return true;
	}

}
