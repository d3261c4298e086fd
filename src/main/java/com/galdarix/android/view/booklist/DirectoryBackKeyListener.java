/*
 * Key listener that only logs the back key on its down action and always returns false, so the key
 * is never consumed and the dialog's default handling still runs.
 */
package com.galdarix.android.view.booklist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

// Listener for backKey pressed
final class DirectoryBackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Log the back key press
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ErrorLogger.INSTANCE.appendLog("[DIRECTORY-J-BACK]", false);
        }
        return false;
    }
}
