/*
 * Clears every favorite and every custom folder in the background through AsyncLoadTask, then
 * reports the outcome on the favorites view. runInBackground returns a Boolean that onResult
 * unboxes. True shows the success toast and reloads the view; false only shows the failure toast.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;

final class DeleteAllTask extends AsyncLoadTask {

	private BookFavoritesView favoritesView;

	
	@Override
	public final void onResult(Object result) {
		boolean deleted = (Boolean) result;
		if (deleted) {
			AppUtils.showToast(favoritesView.activity.getString(R.string.book_favorites_deleteall_success), false);
			favoritesView.refresh();
		} else {
			AppUtils.showToast(favoritesView.activity.getString(R.string.book_favorites_deleteall_failed), false);
		}
	}
	
	static private Boolean deleteAllData() {
		boolean result = true;
		try {
			// Favorites are cleared before folders. If clearing favorites throws, the folders are
			// left untouched and the result is false.
			new FavoriteDao().clearAll();
			new FolderDao().clearFolders();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return Boolean.valueOf(result);
	}
	
	DeleteAllTask(BookFavoritesView favoritesView, Activity activity, String title) {
		super(activity, title);
		this.favoritesView = favoritesView;
	}

	@Override
	public final Object runInBackground() {
		return deleteAllData();
	}

}
