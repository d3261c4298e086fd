/*
 * Carries the book view that the selection actions use to dismiss the selection.
 */
package com.galdarix.android.view.reader.view;

public final class SelectTextCallback {
	final BookView bookView;

	SelectTextCallback(BookView bookView) {
		this.bookView = bookView;
	}
}
