/*
 * Cancel button shared by the create-folder and rename-folder dialogs. Mode 1 logs the create back
 * action, any other mode logs the rename one, and the dialog is cancelled either way.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * 新建、重命名文件夹的取消按钮监听
 * 
 */
final class CategoryBackClickListener implements View.OnClickListener {

	private BaseDialog dialog;

	private int mode;

	CategoryBackClickListener(int mode, BaseDialog dialog) {
		this.mode = mode;
		this.dialog = dialog;
	}

	/**
	 * 点返回
	 * 
	 */
	@Override
	public final void onClick(View v) {
		if (1 == mode) {
			ErrorLogger.INSTANCE.appendLog("[T2-H2-ADDCLASS-BACK]", false);
		} else {
			ErrorLogger.INSTANCE.appendLog("[T2-H2-RENAMECLASS-BACK]", false);
		}
		dialog.cancel();
	}

}
