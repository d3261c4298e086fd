/*
 * Handles a click in the folder list that FavoriteDialogTask builds: it saves the book as a
 * favorite in the chosen folder, shows a toast and closes the dialog.
 */
package com.galdarix.android.common.task;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

final class FavoriteCategoryClickListener implements AdapterView.OnItemClickListener {
	private ExtraInfo book;
	private List categories;
	private BaseDialog dialog;

	FavoriteCategoryClickListener(ExtraInfo book, List categories, BaseDialog dialog) {
		this.book = book;
		this.categories = categories;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is the default folder and leaves the book's status unchanged. Position n maps
		// to categories[n - 1], so position 2 takes the code of the second folder.
		this.book.setMessage(AppUtils.getCurrentTime());
		if (position != 0) {
			this.book.setStatus(String.valueOf(((StatusInfo)this.categories.get(position - 1)).getCode()));
		}

		// The timestamp set above is saved together with the folder choice.
		List list1 = new ArrayList();
		list1.add(this.book);
		FavoriteDao.upsertAll(list1, true);
		AppUtils.showToast(R.string.book_favorites_add_success, false);
		this.dialog.cancel();
	}
}
