/*
 * Cancels the DownloadManager task of a book waiting to download, keyed by the query of the book
 * at a fixed grid position. Positions beyond the list are ignored and exceptions are printed.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.SearchParams;

final class WaitingDownloadCancelClickListener implements View.OnClickListener
{
	private int position;
	private BookshelfGridAdapter adapter;
	
	WaitingDownloadCancelClickListener(BookshelfGridAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			if (adapter.books != null && adapter.books.size() > position)
			{

				SearchParams book = (SearchParams) adapter.books
						.get(position);
				DownloadManager.getInstance().cancelTask(book.getQuery());

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
