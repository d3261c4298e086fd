/*
 * Re-expands any group the grid-mode list collapses, immediately after it collapses, so every
 * group stays open.
 */
package com.galdarix.android.view.bookshelf;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	private GridModeHolder owner;

	GroupCollapseListener(GridModeHolder gridModeHolder) {
		owner = gridModeHolder;
	}

	@Override
	public final void onGroupCollapse(int groupIndex) {
		owner.listView.expandGroup(groupIndex);
	}

}
