/*
 * Handles a row in the folder action list. Row 0 asks the shelf to show the delete-folder prompt
 * for the stored folder, and row 1 renames that folder. The list dialog is cancelled after any
 * row, including rows it does not handle.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.view.dialog.ListDialog;

final class BookActionItemClickListener implements AdapterView.OnItemClickListener {

	private BookFavoritesView bookShelf;

	/**
	 * Folder position captured at construction. The click's own row index shadows it, which is why
	 * the code below reads this.position.
	 */
	private int position;

	private ListDialog dialog;

	BookActionItemClickListener(BookFavoritesView bookShelf,
			int position, ListDialog dialog) {
		this.bookShelf = bookShelf;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position == 0) {
			 bookShelf.showDeleteFolderDialog(this.position); // 删除指定编号的文件夹
		} else if (position == 1) {
			bookShelf.renameFolder(this.position); // 重命名文件夹
		}
		dialog.cancel(); // 对话框返回
	}

}
