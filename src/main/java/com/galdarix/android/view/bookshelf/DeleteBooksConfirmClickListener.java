/*
 * Confirm button of the delete-books prompt. It logs the action, removes the favourite using the
 * stored position and folder id, shows a success toast, and closes the prompt last.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

/**
 * 确定删除
 * 
 */
final class DeleteBooksConfirmClickListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	private int position;

	private int folderId;

	private TextDialog dialog;

	DeleteBooksConfirmClickListener(BookFavoritesView bookShelf, int position,
			int folderId, TextDialog dialog) {
		this.bookShelf = bookShelf;
		this.position = position;
		this.folderId = folderId;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-DELETE-DONE]", false);
		// Here position is passed first and folderId second, the same order in which this
		// listener's constructor received them.
		bookShelf.removeFavorite(position, folderId);
		AppUtils.showToast(bookShelf.activity
						.getString(R.string.book_favorites_delete_success),
				false);
		dialog.cancel();
	}

}
