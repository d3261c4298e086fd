/*
 * Confirm button of the delete-folder prompt. It logs the action, asks the shelf to delete the
 * folder at the stored position, shows a success toast, and then closes the prompt.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;

final class DeleteFolderConfirmClickListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	/**
	 * Folder position captured when the prompt was built. A later change to the folder order is
	 * not reflected here.
	 */
	private int folderPosition;

	private TextDialog dialog;

	DeleteFolderConfirmClickListener(BookFavoritesView bookShelf,
			int folderPosition, TextDialog dialog) {
		this.bookShelf = bookShelf;
		this.folderPosition = folderPosition;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-E-DELCLASS-DONE]", false);
		bookShelf.deleteFolder(folderPosition); // 删除文件夹
		AppUtils.showToast(
				bookShelf.activity
						.getString(R.string.delete_folder_success),
				false); // 删除文件夹成功
		dialog.cancel(); // 对话框返回
	}

}
