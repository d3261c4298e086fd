/*
 * Handles a row in the move-to-folder dialog shown when no reading path is set. The chosen
 * folder's code, as a string, is stored for the book found by its id, then the shelf refreshes and
 * the dialog closes.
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

final class MoveBookToFolderSimpleItemClickListener implements AdapterView.OnItemClickListener {
	private BookLongPressItemClickListener parent;

	private List folders;

	private BaseDialog dialog;

	MoveBookToFolderSimpleItemClickListener(
			BookLongPressItemClickListener parentClickListener, List folders,
			BaseDialog dialog) {
		this.parent = parentClickListener;
		this.folders = folders;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View v, int position,
			long id) {
		// folders was built in the same order as the dialog's rows, so the row index selects the
		// folder the user saw. For example, code 3 is stored as "3".
		int targetFolderId = ((StatusInfo) folders.get(position)).getCode();
		FavoriteDao
				.updateFolderByBookId(
						((ExtraInfo) parent.books.get(parent.position)).getQuery(),
						String.valueOf(targetFolderId));
		AppUtils.showToast(
				parent.bookShelf.activity.getString(R.string.move_folder_success), false); // 移动文件夹成功
		parent.bookShelf.refresh();
		dialog.cancel();
	}
}
