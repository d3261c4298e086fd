/*
 * Handles confirming the clear-bookmarks dialog. It closes the confirmation, then either tells the
 * user there are no bookmarks, or deletes every bookmark of the menu's book, reloads the menu's
 * list and, when the menu belongs to the reader, redraws the page.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;

final class BookmarkCleanClickListener implements View.OnClickListener {
	private BookListDialog menu;
	private TextDialog cleanDialog;

	BookmarkCleanClickListener(BookListDialog menu, TextDialog _cleanDialog) {
		this.menu = menu;
		this.cleanDialog = _cleanDialog;
	}

	@Override
	public final void onClick(View view) {
		cleanDialog.cancel();
		ErrorLogger.INSTANCE.appendLog("[READ-V-BOOKMARKS-EDIT-CLEAN-DONE]", false);
		// The check uses the list the menu already loaded, not the database, and an empty list
		// skips the delete entirely.
		if (menu.bookmarks.size() == 0) {
			AppUtils.showToast(menu.activity.getString(R.string.bookmark_no_have), false);
		} else {
			BookmarkDao.deleteByBookId(menu.bookId);
			menu.loadBookmarks();
			AppUtils.showToast(menu.activity.getString(R.string.bookmark_delete_success), false);
			if (menu.activity instanceof BookActivity) {
				((BookActivity)menu.activity).refreshBookView(true);
			}
		}
	}
}
