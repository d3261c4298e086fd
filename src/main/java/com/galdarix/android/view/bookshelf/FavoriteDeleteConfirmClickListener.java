/*
 * Confirm button of the delete prompt opened from the long-press menu while a reading path is set.
 * It closes the prompt first, logs the action, removes the book through the parent listener's
 * shelf, folder position and book position, then shows a success toast.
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
final class FavoriteDeleteConfirmClickListener implements View.OnClickListener {

	private BookLongPressItemClickListener parent;

	private TextDialog dialog;

	FavoriteDeleteConfirmClickListener(
			BookLongPressItemClickListener parent, TextDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel(); // 对话框返回
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-DELETE-DONE]", false);
		parent.bookShelf.removeFavorite(parent.folderPosition, parent.position); // 根据点击的文件夹位置信息和书籍封面的位置信息删除书籍
		AppUtils.showToast(
				parent.bookShelf.activity.getString(R.string.book_favorites_delete_success),
				false);
	}

}
