/*
 * Asks the BookFavoritesView singleton to confirm deleting the book at the stored cell position of
 * its grid's folder; the delete button uses it in edit mode.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class ShelfGridDeleteClickListener implements View.OnClickListener {
	private ShelfGridAdapter parent;
	private int childPosition;

	ShelfGridDeleteClickListener(ShelfGridAdapter parent_, int cp) {
		super();
		parent = parent_;
		childPosition = cp;
	}

	@Override
	public final void onClick(View v) {
		BookFavoritesView.getInstance().confirmDeleteItem(parent.groupPosition,
				childPosition);
	}
}
