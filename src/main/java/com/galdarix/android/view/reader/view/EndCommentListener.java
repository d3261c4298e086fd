/*
 * The comment button of the chapter-end dialog: logs the click, cancels that dialog and opens a
 * book-list dialog for the given book.
 */
package com.galdarix.android.view.reader.view;

import android.os.Bundle;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.booklist.BookListDialog;

/**
 * The comment button of the chapter-end page: closes the page and lists the book's comments.
 */
final class EndCommentListener implements View.OnClickListener {
	private ReadMenuController outer;
	private SearchParams book;

	EndCommentListener(ReadMenuController controller, SearchParams book) {
		this.outer = controller;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-END-COMMENT]", false);
		outer.chapterEndDialog.cancel();
		// The bundle carries list type 3, three book values from the SearchParams getters and a
		// flag marking the call as coming from the reader.
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 3);
		bundle.putString("bookName", book.getRegion());
		bundle.putString("bookId", book.getQuery());
		bundle.putString("pageUrl", book.getKeyword());
		bundle.putBoolean("isFromBookActivity", true);
		new BookListDialog(outer.activity, bundle);
	}
}
