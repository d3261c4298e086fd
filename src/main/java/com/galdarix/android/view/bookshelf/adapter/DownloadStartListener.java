/*
 * Click handler that queues a download for the book at the stored position through the shared
 * DownloadManager.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.AccountInfo;

final class DownloadStartListener implements View.OnClickListener {
    private BookHistoryAdapter adapter;
    private int position;
    
    DownloadStartListener(BookHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        AccountInfo bookInfo =(AccountInfo) (adapter.books.get(position));
        DownloadManager downloadManager = DownloadManager.getInstance();
        String name = bookInfo.getRegion();
        String email = bookInfo.getEmail();
        String bookId = bookInfo.getQuery();
        // The record's level is passed as the starting progress, and the adapter's
        // downloadCallback, possibly null, receives the results.
        downloadManager.enqueue(
                name,
                email, 
                bookId, 
                bookInfo.getLevel(),
                adapter.downloadCallback);
    }
}
