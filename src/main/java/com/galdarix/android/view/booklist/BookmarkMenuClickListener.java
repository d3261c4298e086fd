/*
 * Handles the middle bottom button of the book list dialog by list type. Type 1 toggles the
 * directory order in both contexts. In the reader, type 2 asks to clear bookmarks. Elsewhere, type
 * 2 asks to clear when edit mode is on, and otherwise enters edit mode if bookmarks exist. Types 3
 * and 4 start a comment only outside the reader.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class BookmarkMenuClickListener implements View.OnClickListener {
	private BookListDialog menu;

	BookmarkMenuClickListener(BookListDialog dialog) {
		this.menu = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (menu.fromBookActivity) {
			switch (menu.listType) {
				case 1: {
					BookListDialog.toggleDirectoryOrder(menu);
					break;
				}
				case 2: {
					BookListDialog.confirmClearBookmarks(menu);
					break;
				}
			}
		} else {
			switch (menu.listType) {
				case 1: {
					BookListDialog.toggleDirectoryOrder(menu);
					break;
				}
				case 2: {
					if (menu.fromBookActivity) {
						BookListDialog.confirmClearBookmarks(menu);
					} else {
						// Entering edit mode relabels this button as the clear button, so the next
						// press while in edit mode asks to clear all bookmarks.
						if (menu.bookmarkReverse) {
							BookListDialog.confirmClearBookmarks(menu);
						} else {
							if (menu.bookmarks != null && menu.bookmarks.size() != 0) {
								ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT]", false);
								menu.bottomRightButton.setVisibility(View.VISIBLE);
								menu.bottomRightButton.setText(R.string.complete);
								menu.bottomMidButton.setText(R.string.clean);
								menu.bottomMidButton.setVisibility(View.VISIBLE);
								menu.bookmarkReverse = true;
								BookListDialog.refreshBookmarkList(menu);
							} else {
								AppUtils.showToast(
										menu.activity.getString(R.string.menu_book_bookmark_empty),
										false);
							}
						}
					}
					break;
				}
				case 3: {
					BookListDialog.writeComment(menu);
					break;
				}
				case 4: {
					BookListDialog.writeDigestComment(menu);
					break;
				}
			}
		}
	}
}
