/*
 * Handles a row in the move-to-folder dialog shown while a reading path is set. The row index
 * picks the target folder, and that folder's code, as a string, becomes the book's new folder
 * value. The book is updated by id when its category is null or empty, and by the category used as
 * a path otherwise. After that the shelf refreshes and the dialog closes.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.dialog.BaseDialog;

import java.util.List;

final class MoveBookToFolderItemClickListener implements AdapterView.OnItemClickListener {

	private BookLongPressItemClickListener parent;

	private List folders;

	private BaseDialog dialog;

	MoveBookToFolderItemClickListener(BookLongPressItemClickListener parentClickListener,
			List folders, BaseDialog dialog) {
		this.parent = parentClickListener;
		this.folders = folders;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View v,
			int position, long id) {
		// For example, a folder with code 3 is written as "3". The folders list must be in the
		// same order as the dialog's rows, because the row index selects the entry.
		int targetFolderId = ((StatusInfo) folders.get(position)).getCode();
		if (((ExtraInfo) parent.books.get(parent.position)).getCategory() == null
				|| ((ExtraInfo) parent.books.get(parent.position)).getCategory().equals("")) {
			FavoriteDao.updateFolderByBookId(
							((ExtraInfo) parent.books.get(parent.position)).getQuery(),
							String.valueOf(targetFolderId));
		} else {
			FavoriteDao.updateFolderByPath(((ExtraInfo) parent.books
							.get(parent.position)).getCategory(), String.valueOf(targetFolderId));
		}
		AppUtils.showToast(
				parent.bookShelf.activity.getString(R.string.move_folder_success),
				false); // 移动文件夹成功
		parent.bookShelf.refresh();
		dialog.cancel();
	}

}
