/*
 * Handles a pick in the chapter jump list: it cancels the jump dialog, moves the directory start
 * to the chosen block, leaves inverted order if it was on, and fetches that block.
 */
package com.galdarix.android.view.booklist;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

// Listener when clicking an entry on the chapter jump list
final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

    private BookListDialog reader;
    /**
     * The jump dialog that holds the list, cancelled before the new page is fetched.
     */
    private BaseDialog dialog;

    DirectoryItemClickListener(BookListDialog bookList, BaseDialog dialog) {
        this.reader = bookList;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int location, long id) {
        dialog.cancel();
        // Each jump entry covers a hundred chapters
        reader.chapterStart = 100 * location;
        ErrorLogger.INSTANCE.appendLog("[DIRECTORY-J-JUMP=" + reader.chapterStart + "]", false);
        // A jump always returns to normal order. The invertedOrder label is restored on the middle
        // button when opened from BookActivity and on the left one otherwise, matching where
        // TabClickListener places it.
        if (reader.inverted) {
            if (reader.fromBookActivity) {
                reader.bottomMidButton.setText(R.string.invertedOrder);
            } else {
                reader.bottomLeftButton.setText(R.string.invertedOrder);
            }
            BookListDialog.clearInverted(reader);
        }
        // Example: location 2 fetches starting at chapter 200.
        reader.fetchDirectoryPage(reader.chapterStart, true);
    }
}
