/*
 * Switches the activity's music player to its local list when clicked, then cancels the dialog;
 * the player is looked up through the activity at click time.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;

final class BookStopClickListener implements View.OnClickListener {

    private BookActivity activity = null;
    private TextDialog dialog = null;

    BookStopClickListener(BookActivity pActivity, TextDialog pDialog) {
        activity = pActivity;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        activity.musicPlayer.playLocalList();
        dialog.cancel(); // Dismiss dialog.
    }

}
