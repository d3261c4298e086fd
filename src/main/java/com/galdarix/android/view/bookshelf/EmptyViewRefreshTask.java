/*
 * Runnable that clears the shelf's current holder and then toggles between the no-data image and
 * the container. The shelf counts as empty when it has exactly one folder and that folder's code
 * is 0.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

final class EmptyViewRefreshTask implements Runnable {

	private BookFavoritesView bookShelf;

	EmptyViewRefreshTask(BookFavoritesView bookShelf) {
		this.bookShelf = bookShelf;
	}

	@Override
	public final void run() {
		bookShelf.currentHolder.clear();
		if (bookShelf.folderRepository.getFolderCount() == 1
				&& bookShelf.folderRepository.getFolder(0).getCode() == 0) {
			// Edit mode (position 1) is left when the shelf becomes empty.
			if (1 == bookShelf.getPosition()) {
				BookShelfTabActivity.instance.exitEditMode();
			}
			bookShelf.noDataImage.setVisibility(View.VISIBLE);
			// The image is made focusable first because requestFocus has no effect on a view that
			// cannot take focus.
			bookShelf.noDataImage.setFocusableInTouchMode(true);
			bookShelf.noDataImage.setFocusable(true);
			bookShelf.noDataImage.requestFocus();
			bookShelf.container.setVisibility(View.GONE);
		} else {
			bookShelf.noDataImage.setVisibility(View.GONE);
			bookShelf.container.setVisibility(View.VISIBLE);
		}
	}

}
