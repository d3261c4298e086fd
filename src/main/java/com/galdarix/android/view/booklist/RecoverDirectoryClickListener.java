/*
 * Retry handler for the chapter list: it logs the action, has the dialog update its directory
 * window, then fetches again from the current chapterStart.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

// Reloads the chapter list
final class RecoverDirectoryClickListener implements View.OnClickListener {

    private BookListDialog reader;

    RecoverDirectoryClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onClick(final View v) {
        ErrorLogger.INSTANCE.appendLog("[DIRECTORY-RECOVERDIR]", false);
        reader.updateDirectoryWindow();
        reader.fetchDirectoryPage(reader.chapterStart, true);
    }
}
