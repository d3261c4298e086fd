/*
 * Wherever this listener is attached, a click toggles the bookmark, but toggleBookmark always
 * receives the top bar's bookmark view found by id, not the clicked view.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.R;

final class MenuTopClickListener implements View.OnClickListener {
	
	private ReadMenuController reader;
	
	MenuTopClickListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onClick(View v) {
		ReadMenuController.toggleBookmark(reader, reader.menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h));
	}
	
}
