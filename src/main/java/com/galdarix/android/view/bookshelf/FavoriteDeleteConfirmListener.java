/*
 * Confirm button that deletes a favourite by book id. It closes the prompt, removes the favourite
 * stored under favoriteId through FavoriteDao, shows a success toast, and refreshes the shelf.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class FavoriteDeleteConfirmListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	private TextDialog dialog;

	/**
	 * Book id used as the delete key.
	 */
	private String favoriteId;

	FavoriteDeleteConfirmListener(BookFavoritesView bookShelf,
			TextDialog dialog, String favoriteId) {
		this.bookShelf = bookShelf;
		this.dialog = dialog;
		this.favoriteId = favoriteId;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		FavoriteDao.deleteByBookId(favoriteId);
		AppUtils.showToast(
				bookShelf.activity
						.getString(R.string.book_favorites_delete_success),
				false);
		bookShelf.refresh();
	}

}
