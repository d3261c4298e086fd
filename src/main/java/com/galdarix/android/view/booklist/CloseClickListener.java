/*
 * Click handler that dismisses the owning BookListDialog through dismissDialog, whichever view was
 * clicked.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

// Closes the dialog when clicked
final class CloseClickListener implements View.OnClickListener {

    private BookListDialog reader;

    CloseClickListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void onClick(final View v) {
        reader.dismissDialog();
    }
}
