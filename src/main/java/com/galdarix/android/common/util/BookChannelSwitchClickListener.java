/*
 * On click, an empty channel string makes the player open DM, and any other value plays that
 * channel's list with haveBook; the dialog is cancelled in both cases.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.view.MusicPlayer;

final class BookChannelSwitchClickListener implements View.OnClickListener {

    private String channel = "";
    private MusicPlayer musicPlayer = null;
    private boolean haveBook = false;
    private TextDialog dialog = null;

    BookChannelSwitchClickListener(String mChannel, MusicPlayer mPlayer, boolean mHaveBook, TextDialog pDialog) {
        channel = mChannel;
        musicPlayer = mPlayer;
        haveBook = mHaveBook;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        // A null channel fails this test and goes to playList.
        if ("".equals(channel)) {
            musicPlayer.checkDM(); // Open DM.
        } else {
            // Play.
            musicPlayer.playList(channel, haveBook);
        }
        dialog.cancel();
    }

}
