/*
 * Delete-button handler for one reading-history row, holding the adapter and the position the row
 * had when it was bound.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.view.bookshelf.BookHistoryView;

final class BookDeleteListener implements View.OnClickListener {
    private BookHistoryAdapter adapter;
    private int position;
    
    BookDeleteListener(BookHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        // The log call runs before the lookup, so the click is recorded even if reading the row
        // fails.
        ErrorLogger.INSTANCE.appendLog("[T2-H1-E-DEL]", false);
        String _txtSave = ((AccountInfo)adapter.books.get(position)).getCategory();
        // A non-empty category marks an imported text entry, which gets the history-delete dialog
        // keyed by that category; any other row, including a null category, gets the book-delete
        // dialog keyed by position.
        if (_txtSave != null && !"".equals(_txtSave))
            BookHistoryView.getInstance().showDeleteHistoryDialog(_txtSave);
        else
            BookHistoryView.getInstance().showDeleteBookDialog(position);
    }
}
