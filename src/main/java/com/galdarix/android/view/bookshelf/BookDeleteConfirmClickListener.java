/*
 * Confirm button of the single-book delete prompt opened from the long-press menu. It closes the
 * prompt, removes the book using the folder and book positions held by the parent listener, then
 * shows a success toast.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class BookDeleteConfirmClickListener implements View.OnClickListener {

	private TextDialog dialog;

	private BookLongPressItemClickListener parent;

	BookDeleteConfirmClickListener(BookLongPressItemClickListener parent,
			TextDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-DELETE-DONE]", false);
		// The folder position is passed first and the book position second.
		parent.bookShelf.removeFavorite(parent.folderPosition, parent.position);
		AppUtils.showToast(
				parent.bookShelf.activity
						.getString(R.string.book_favorites_delete_success),
				false);
	}

}
