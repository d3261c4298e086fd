/*
 * Asks the BookFavoritesView singleton to show the delete-folder dialog for the group position
 * captured when the listener was created.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class ShelfGroupDeleteClickListener implements View.OnClickListener {
	private int position;

	ShelfGroupDeleteClickListener(int p) {
		super();
		position = p;
	}

	@Override
	public final void onClick(View v) {
		BookFavoritesView.getInstance().showDeleteFolderDialog(position);
	}
}
