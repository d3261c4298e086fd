/*
 * Contract for a bookshelf entry that supplies its view, takes a position, refreshes and clears.
 */
package com.galdarix.android.view.bookshelf.shelf;

import android.view.View;

public interface BookshelfItem {
	
	public void refresh();
	
	public View getItemView();

	public void setPosition(int position);
	
	public void clear();
}
