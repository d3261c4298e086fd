/*
 * Back-key listener for the list dialog: on the key's down action it logs and dismisses the
 * dialog. It returns false in every case, so the key is not consumed and default handling
 * continues.
 */
package com.galdarix.android.view.booklist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

// Listener for backKey pressed
final class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {

    private BookListDialog reader;

    DismissOnBackKeyListener(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismiss the window when the back key is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ErrorLogger.INSTANCE.appendLog("[BACK]", false);
            reader.dismissDialog();
        }
        return false;
    }
}
