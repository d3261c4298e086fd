/*
 * Calls startDM on the MusicPlayer passed to the constructor and cancels the dialog; the player is
 * held directly rather than looked up through an activity.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.view.MusicPlayer;

final class BookStopCancelClickListener implements View.OnClickListener {

    private MusicPlayer musicPlayer = null;
    private TextDialog dialog = null;

    BookStopCancelClickListener(MusicPlayer mPlayer, TextDialog pDialog) {
        musicPlayer = mPlayer;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        musicPlayer.startDM();
        dialog.cancel();
    }

}
