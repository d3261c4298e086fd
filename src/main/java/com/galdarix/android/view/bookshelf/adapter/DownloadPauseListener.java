/*
 * Click handler that cancels the download task of the book at the stored position, keyed by its
 * query value.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.SearchParams;

final class DownloadPauseListener implements View.OnClickListener {
    private BookHistoryAdapter adapter;
    private int position;
    
    DownloadPauseListener(BookHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        // The view is disabled for the duration of the call and re-enabled afterwards, even when
        // the cancel fails, because the catch swallows every exception.
        view.setEnabled(false);
        try{
            // A position no longer inside the list is skipped silently.
            if(adapter.books != null && adapter.books.size() > position) {
                SearchParams bookInfo = (SearchParams) (adapter.books.get(position));
                DownloadManager.getInstance().cancelTask(bookInfo.getQuery());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        view.setEnabled(true);
    }
}
