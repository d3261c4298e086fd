/*
 * Handles the right-hand bottom button of the book list dialog, acting on menu.listType: 1 opens
 * the jump dialog, 2 toggles bookmark edit mode, and 3 and 4 start writing a comment or a digest
 * comment. Outside the reader only types 1 and 2 act, and type 2 there always leaves edit mode and
 * turns the middle button into an edit button.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class BookmarkEditClickListener implements View.OnClickListener {
	private BookListDialog menu;

	BookmarkEditClickListener(BookListDialog dialog) {
		this.menu = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (menu.fromBookActivity) {
			switch (menu.listType) {
				case 1: {
					ErrorLogger.INSTANCE.appendLog("[DIRECTORY-JUMP]", false);
					BookListDialog.showJumpDialog(menu);
					break;
				}
				case 2: {
					// Entering edit mode needs at least one bookmark, but leaving it is always
					// allowed, so the list can never stay stuck in edit mode after it empties.
					if (!menu.bookmarkReverse
							&& (menu.bookmarks == null || menu.bookmarks.size() == 0)) {
						AppUtils.showToast(menu.activity.getString(R.string.menu_book_bookmark_empty), false);
					} else {
						menu.bookmarkReverse = !menu.bookmarkReverse;
						if (menu.bookmarkReverse) {
							ErrorLogger.INSTANCE
									.appendLog("[BOOKMARKS-EDIT]", false);
							menu.bottomRightButton.setText(R.string.complete);
							menu.bottomMidButton.setText(R.string.clean);
							menu.bottomMidButton.setVisibility(View.VISIBLE);
						} else {
							ErrorLogger.INSTANCE
									.appendLog("[BOOKMARKS-EDIT-DONE]", false);
							menu.bottomMidButton.setVisibility(View.INVISIBLE);
							menu.bottomRightButton.setText(R.string.edit);
						}
						// The refresh runs after the flag flips, so the rows are redrawn in the
						// new mode.
						BookListDialog.refreshBookmarkList(menu);
					}
					break;
				}
				case 3:
					BookListDialog.writeComment(menu);
					break;
				case 4:
					BookListDialog.writeDigestComment(menu);
					break;
			}
		} else {
			switch (menu.listType) {
				case 1: {
					ErrorLogger.INSTANCE.appendLog("[DIRECTORY-JUMP]", false);
					BookListDialog.showJumpDialog(menu);
					break;
				}
				case 2: {
					ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-DONE]", false);
					menu.bottomMidButton.setVisibility(View.VISIBLE);
					menu.bottomMidButton.setText(R.string.edit);
					menu.bottomRightButton.setVisibility(View.INVISIBLE);
					menu.bookmarkReverse = false;
					BookListDialog.refreshBookmarkList(menu);
					break;
				}
			}
		}
	}
}
