/*
 * Hides the dialog's failure button and image by setting both to GONE, so neither keeps any layout
 * space.
 */
package com.galdarix.android.view.booklist;

import android.view.View;

// Runnable that hides the failure views
final class HideLoadingRunnable implements Runnable {

    private BookListDialog reader;

    HideLoadingRunnable(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final void run() {
        reader.failButton.setVisibility(View.GONE);
        reader.failImage.setVisibility(View.GONE);
    }
}
