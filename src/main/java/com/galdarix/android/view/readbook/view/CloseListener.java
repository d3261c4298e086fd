/*
 * Closes the bookmark panel through dismissPanel; the panel wires it only to the back arrow shown
 * when it was opened from a book.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

/**
 * 点击右箭头，关闭当前panel
 * 
 */
final class CloseListener implements View.OnClickListener {

	private BookmarkPanel panel;

	CloseListener(BookmarkPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.dismissPanel();
	}

}
