/*
 * Forwards a click to ReadMenuController.toggleBookmark, passing the controller together with the
 * view that was clicked.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

final class BookmarkToggleClickListener implements View.OnClickListener {
	
	private ReadMenuController reader;
	
	BookmarkToggleClickListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onClick(View v) {
		ReadMenuController.toggleBookmark(reader, v);
	}

}
