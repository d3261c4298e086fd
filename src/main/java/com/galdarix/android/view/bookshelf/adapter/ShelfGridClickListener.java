/*
 * Opens the book at the stored cell position in its grid's folder through the BookFavoritesView
 * singleton when a grid cell is clicked.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class ShelfGridClickListener implements View.OnClickListener {
	   private ShelfGridAdapter parent;
		private int childPosition;
		
		ShelfGridClickListener(ShelfGridAdapter parent_, int cp) {
			super();
			parent = parent_;
			childPosition = cp;
		}
		
		@Override
		public final void onClick(View view) {
			BookFavoritesView.getInstance().openBook(parent.groupPosition, childPosition);
		}
}
