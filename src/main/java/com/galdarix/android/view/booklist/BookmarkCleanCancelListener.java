/*
 * Handles the cancel button of the clear-bookmarks confirmation by logging the choice and
 * cancelling that confirmation dialog, leaving every bookmark in place.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class BookmarkCleanCancelListener implements View.OnClickListener {
	private TextDialog cleanDialog;

	BookmarkCleanCancelListener(TextDialog _cleanDialog) {
		this.cleanDialog = _cleanDialog;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-V-BOOKMARKS-EDIT-CLEAN-CANCEL]", false);
		cleanDialog.cancel();
	}
}
