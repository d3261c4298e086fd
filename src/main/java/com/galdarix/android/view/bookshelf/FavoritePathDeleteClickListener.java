package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * Confirm button of the missing-file dialog. It removes one favourite by its path.
 */
final class FavoritePathDeleteClickListener implements View.OnClickListener {

	private Activity activity;

	private String bookPath;

	private BookFavoritesView bookShelf;

	private BaseDialog dialog;

	/**
	 * The dialog passed in is the one this listener closes on confirm. The activity is used only
	 * for the toast text.
	 */
	FavoritePathDeleteClickListener(BookFavoritesView bookShelf, String bookPath,
			Activity activity, BaseDialog dialog) {
		this.bookShelf = bookShelf;
		this.bookPath = bookPath;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// bookPath is the delete key, so the caller must supply the path it was stored under.
		FavoriteDao.deleteByPath(bookPath);
		// The success toast follows the delete call in every case; nothing here reads a result
		// from it.
		AppUtils.showToast(
				activity.getString(R.string.book_history_delete_success), false);
		// Refresh before cancel, so the shelf already shows the removal when the dialog closes.
		bookShelf.refresh();
		dialog.cancel();
	}

}
