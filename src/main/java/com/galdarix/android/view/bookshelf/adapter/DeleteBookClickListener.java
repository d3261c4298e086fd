/*
 * Handles the delete button of a bookshelf cell after logging a fixed tag. A book with a non-empty
 * category path goes to the delete-history dialog by path; any other book goes to the delete-book
 * dialog by position.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.view.bookshelf.BookHistoryView;

final class DeleteBookClickListener implements View.OnClickListener
{
	private int position;
	private BookshelfGridAdapter adapter;
	
	DeleteBookClickListener(BookshelfGridAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v)
	{
		ErrorLogger.INSTANCE.appendLog("[T2-H1-E-DEL]", false);
		String path = ((AccountInfo) adapter.books.get(position)).getCategory();
		if (path != null && !"".equals(path)) 
		{
			BookHistoryView.getInstance().showDeleteHistoryDialog(path);
		}
		else
		{
			BookHistoryView.getInstance().showDeleteBookDialog(position);
		}

	}

}
