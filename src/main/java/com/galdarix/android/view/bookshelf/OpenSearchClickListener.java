/*
 * Button listener that starts SearchActivity from the shelf's activity with an explicit intent
 * that carries no extras.
 */
package com.galdarix.android.view.bookshelf;

import android.content.Intent;
import android.view.View;

import com.galdarix.android.view.readbook.fileExplore.SearchActivity;

final class OpenSearchClickListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	OpenSearchClickListener(BookFavoritesView bookShelf) {
		this.bookShelf = bookShelf;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(bookShelf.activity, SearchActivity.class);
		bookShelf.activity.startActivity(intent);
	}

}
