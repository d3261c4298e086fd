/*
 * Click handler that cancels the download task of the book at the stored position, using its query
 * value as the task id.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.SearchParams;

final class DownloadCancelListener implements View.OnClickListener {
    private BookHistoryAdapter adapter;
    private int position;
    
    DownloadCancelListener(BookHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        // No bounds check: a position past the end of the list throws.
        SearchParams bookInfo = (SearchParams) (adapter.books.get(position));
        DownloadManager.getInstance().cancelTask(bookInfo.getQuery());
    }
}
