/*
 * Click handler that appends a fixed tag to the shared error log and then cancels the TextDialog
 * it was built with.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class DeleteClassCancelListener implements android.view.View.OnClickListener {

	private TextDialog dialog;

	DeleteClassCancelListener(TextDialog textdialog) {
		dialog = textdialog;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-E-DELCLASS-BACK]", false);
		dialog.cancel();
	}
}
