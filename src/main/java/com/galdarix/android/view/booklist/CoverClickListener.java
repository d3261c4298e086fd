/*
 * Handles taps on the cover area. In the reader it logs the tap and opens the book's detail view;
 * elsewhere the same tap toggles the directory order.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class CoverClickListener implements View.OnClickListener {
	private BookListDialog menu;

	CoverClickListener(BookListDialog dialog) {
		this.menu = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (menu.fromBookActivity) {
			ErrorLogger.INSTANCE.appendLog("[COVER]", false);
			BookListDialog.openBookDetail(menu);
		} else {
			BookListDialog.toggleDirectoryOrder(menu);
		}
	}

}
