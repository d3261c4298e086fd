/*
 * Supplies the list-style favorites list, built lazily like the grid holder but with
 * BookshelfExpandableAdapter2 and divider drawables. From the start it has a child-click listener,
 * and it sends long presses and group taps to the owner. A GroupCollapseReopener is attached as
 * the collapse listener. setPosition switches between a reduced listener set for position 1 and
 * the full set for other values, and passes the value to the adapter's setMode.
 */
package com.galdarix.android.view.bookshelf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import com.galdarix.android.R;
import com.galdarix.android.view.bookshelf.adapter.BookshelfExpandableAdapter2;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;

final class ListModeHolder implements BookshelfItem {

	final BookFavoritesView owner;
	
	ExpandableListView listView;

	private BookshelfExpandableAdapter2 adapter;
	
	ListModeHolder(BookFavoritesView owner) {
		this.owner = owner;
		listView = null;
	}

	@Override
	public final void refresh() {
		if(listView == null){
			adapter = new BookshelfExpandableAdapter2(owner.activity, owner.folderRepository, owner.helper);
			listView = new ExpandableListView(owner.activity);
			
			// One drawable serves as both the group divider and the child divider.
			Drawable divider = owner.activity.getResources().getDrawable(R.drawable.bg_bookshelf_divider);
			listView.setChildDivider(divider);
			listView.setDivider(divider);

			View view = View.inflate(owner.activity, R.layout.bookshelf_footer_layout, null);
			view.findViewById(R.id.bookshelf_footer_layout_btn_create_folder).setOnClickListener(new AddClassClickListener(this));

			listView.addFooterView(view);
			listView.setCacheColorHint(0);
			listView.setAdapter(adapter);
			listView.setGroupIndicator(null);
			listView.setOnChildClickListener(new ShelfChildClickListener(this));
			listView.setOnItemLongClickListener(owner);    
			listView.setOnGroupClickListener(owner);
			listView.setOnGroupCollapseListener(new GroupCollapseReopener(this));

			int count = adapter.getGroupCount();
		    for (int i = 0; i < count; i++) {
		    	listView.expandGroup(i);
		    }
		}
	}

	@Override
	public final void setPosition(int position) {
		// Position 1 removes long-press, item and child clicks and gives group taps to a
		// GroupClickExpander. Other values restore the owner's listeners and install a
		// ShelfChildClickListenerB instead of the ShelfChildClickListener set at build time.
		if (position == 1) {
			listView.setOnItemLongClickListener(null);
			listView.setOnItemClickListener(null);
			listView.setOnChildClickListener(null);
			listView.setOnGroupClickListener(new GroupClickExpander());
		} else {
			listView.setOnItemLongClickListener(owner);    
			listView.setOnGroupClickListener(owner);
			listView.setOnChildClickListener(new ShelfChildClickListenerB(this));
		}
		adapter.setMode(position);
		listView.requestFocus();
	}

	/**
	 * Re-expands every group the adapter reports and reapplies the owner's stored position; the
	 * list must already be built.
	 */
	@Override
	public final void clear() {
		int count = adapter.getGroupCount();
	    for (int i = 0; i < count; i++) {
	    	listView.expandGroup(i);
	    }
		setPosition(owner.position);
	}

	@Override
	public final View getItemView() {
		if(listView == null){
			refresh();
		}
		return listView;
	}

}
