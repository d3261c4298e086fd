/*
 * Retry handler for the comment list: it logs the action, has the dialog update its comment
 * window, then fetches again from the current commentStart.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

// Reloads the comment list
final class RecoverCommentsClickListener implements View.OnClickListener {

    private BookListDialog reader;

    RecoverCommentsClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onClick(final View v) {
        ErrorLogger.INSTANCE.appendLog("[COMMENTS-RECOVERCOMMENTS]", false);
        reader.updateCommentWindow();
        reader.fetchCommentPage(reader.commentStart, true);
    }
}
