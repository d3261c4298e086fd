/*
 * Cancel button of the delete-books prompt. It only writes a log entry and cancels the prompt,
 * leaving every book in place.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

/**
 * 取消删除
 * 
 */
final class DeleteBooksCancelClickListener implements View.OnClickListener {

	/**
	 * 对话框
	 */
	private TextDialog dialog;

	DeleteBooksCancelClickListener(TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-DELETE-DONE]", false);
		dialog.cancel();
	}

}
