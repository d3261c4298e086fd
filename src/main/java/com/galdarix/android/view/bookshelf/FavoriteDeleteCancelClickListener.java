/*
 * Cancel button of the delete prompt opened from the long-press menu while a reading path is set.
 * It logs the back action and cancels the prompt.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

/**
 * 取消删除
 * 
 */
final class FavoriteDeleteCancelClickListener implements
		View.OnClickListener {

	private TextDialog dialog;

	FavoriteDeleteCancelClickListener(TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-DELETE-BACK]", false);
		dialog.cancel(); // 对话框返回
	}

}
