/*
 * Adds a book to favorites. The server call runs in loadData and returns the book as an ExtraInfo,
 * and onLoaded stores it locally. If the book is already a local favorite, a repeat notice is
 * shown. If folders exist, a dialog lets the user pick one and FavoriteCategoryClickListener does
 * the save. Otherwise the book goes straight into the default folder.
 */
package com.galdarix.android.common.task;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

final class FavoriteDialogTask extends DataLoadTask {
	private TaskLauncher manager;
	private String bookId;
	private Activity activity7;

	FavoriteDialogTask(TaskLauncher manager, Activity activity7, ApiClient api, String message, String bookId, Activity activity8) {
		super(activity7, api, message, true, true, false);
		this.manager = manager;
		this.bookId = bookId;
		// The field holds the last constructor argument, which is used for strings and the dialog;
		// the first activity goes only to the base class.
		this.activity7 = activity8;
	}

	@Override
	public final Object loadData() throws ResultException {
		SearchParams info = this.manager.api.addFavorite(this.bookId);
		// A 152 status triggers registerUser and one retry, and the second result is wrapped
		// whatever its code.
		if (info.getStatus().getCode() == 152) {
			this.manager.registerUser();
			info = this.manager.api.addFavorite(this.bookId);
		}
		return new ExtraInfo(info);
	}

	@Override
	public final void onLoaded(Object data) {
		ExtraInfo book = (ExtraInfo)data;
		try {
			// The duplicate check uses the book id taken from the server response.
			boolean isFavorite = FavoriteDao.isFavorite(book.getQuery());
			if (isFavorite) {
				AppUtils.showToast(this.activity7.getString(R.string.book_favorites_repeat), false);
			} else {
				List items = FolderDao.loadFolders();

				if (items != null && items.size() > 0) {
					// Slot 0 is the default folder, so the array is one longer than the folder
					// list: three folders give four entries.
					String[] arrayItems = new String[items.size() + 1];
					arrayItems[0] = this.activity7.getString(R.string.default_folder_name);

					for (int i = 1; i < items.size() + 1; i += 1) {
						arrayItems[i] = ((StatusInfo)items.get(i - 1)).getMessage();
					}

					final BaseDialog dialog = new BaseDialog(this.activity7, (byte)0);
					View dialogRoot = View.inflate(this.activity7, R.layout.dialog_favorites_category_layout, null);
					ListView listView = (ListView)dialogRoot.findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
					// The listener gets the folder list without the default slot and subtracts one
					// from the clicked position.
					FavoriteCategoryClickListener categoryClickListener = new FavoriteCategoryClickListener(book, items, dialog);
					listView.setOnItemClickListener(categoryClickListener);

					listView.setAdapter(new ArrayAdapter(this.activity7, R.layout.dialog_list_singltext, arrayItems));
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCustomView(dialogRoot);
					dialog.show();
				} else {
					// With no folders, the book is saved at once with the current time.
					book.setMessage(AppUtils.getCurrentTime());

					List books = new ArrayList();
					books.add(book);
					FavoriteDao.upsertAll(books, true);
					AppUtils.showToast(R.string.book_favorites_add_success, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
