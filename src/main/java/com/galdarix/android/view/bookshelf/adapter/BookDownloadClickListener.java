/*
 * Queues a download for the book at the grid position fixed when this listener was made. It passes
 * the book's region, email, query and level, plus the adapter's download listener, to
 * DownloadManager.enqueue.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.AccountInfo;

final class BookDownloadClickListener implements View.OnClickListener
{

	private BookshelfGridAdapter adapter;
	private int position;
	
	BookDownloadClickListener(BookshelfGridAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v)
	{
		try
		{

			// The list may have shrunk since this cell was bound, so a position past its end does
			// nothing.
			if (adapter.books != null && adapter.books.size() > position)
			{
				AccountInfo book = (AccountInfo) adapter.books.get(position);
				DownloadManager.getInstance().enqueue(book.getRegion(),
						book.getEmail(), book.getQuery(), book.getLevel(),
						adapter.downloadListener);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
