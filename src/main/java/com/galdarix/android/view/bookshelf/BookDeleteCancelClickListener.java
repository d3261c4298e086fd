/*
 * Cancel button of the single-book delete prompt: it logs the back action and then cancels the
 * prompt without touching any data.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class BookDeleteCancelClickListener implements View.OnClickListener {

	private TextDialog dialog;

	BookDeleteCancelClickListener(TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-DELETE-BACK]", false);
		dialog.cancel();
	}

}
