/*
 * Supplies the grid-style favorites list as an ExpandableListView built lazily by refresh or
 * getItemView. The list has a create-folder footer, an adapter reading the owner's
 * FolderRepository, and a GroupCollapseListener that undoes collapses. setPosition rewires
 * listeners according to a position value and passes that value to the adapter. clear re-expands
 * all groups and reapplies the owner's stored position.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ExpandableListView;

import com.galdarix.android.R;
import com.galdarix.android.view.bookshelf.adapter.BookshelfExpandableAdapter;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;

final class GridModeHolder implements BookshelfItem {

	final BookFavoritesView owner;
	
	
	ExpandableListView listView;

	private BookshelfExpandableAdapter adapter;
	
	GridModeHolder(BookFavoritesView owner){
		this.owner = owner;
		listView = null;
	}
	
	@Override
	public final void refresh() {
		// Builds only once; later calls leave the existing list and adapter untouched.
		if(listView == null){
			adapter = new BookshelfExpandableAdapter(owner.activity, owner.folderRepository, owner.helper);
			listView = new ExpandableListView(owner.activity);
			View view = View.inflate(owner.activity, R.layout.bookshelf_footer_layout, null);
			view.findViewById(R.id.bookshelf_footer_layout_btn_create_folder).setOnClickListener(new AddFolderClickListener(this));

			listView.addFooterView(view);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(0);
			listView.setAdapter(adapter);
			listView.setGroupIndicator(null);
			listView.setOnGroupClickListener(owner);
			listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
			
			// Only groups present at build time are expanded here; clear repeats the expansion for
			// later data.
			int count = adapter.getGroupCount();
		    for (int i = 0; i < count; i++) {
		    	listView.expandGroup(i);
		    }
		}
	}

	@Override
	public final void setPosition(int position) {
		// Position 1 drops long-press handling and lets group taps only expand. Any other value
		// routes both to the owner. The list must already be built.
		if (position == 1) {
			listView.setOnItemLongClickListener(null);
			listView.setOnGroupClickListener(new ExpandOnGroupClickListener());
		} else {
			listView.setOnItemLongClickListener(owner);
			listView.setOnGroupClickListener(owner);
		}
		adapter.setEditMode(position);
		listView.requestFocus();
	}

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
