/*
 * Opens the item menu for the book at the stored cell position through the BookFavoritesView
 * singleton. It returns true so the long press is consumed and no click follows.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class ShelfGridLongClickListener implements View.OnLongClickListener {
	private int childPosition;
	private ShelfGridAdapter parent;

	ShelfGridLongClickListener(ShelfGridAdapter parent_, int cp) {
		super();
		parent = parent_;
		childPosition = cp;
	}

	@Override
	public final boolean onLongClick(View view) {
		BookFavoritesView.getInstance().showItemMenu(parent.groupPosition,
				childPosition);
		return true;
	}

}
