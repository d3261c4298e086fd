/*
 * Lets a dialog button either open DM, when the channel string is empty, or play that track with
 * the haveBook flag through the player; the dialog is cancelled afterwards in both cases.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.GarvolioPlayer;
import com.galdarix.android.view.dialog.TextDialog;

final class ChannelClickListener implements View.OnClickListener {

    private String channel = "";
    private GarvolioPlayer player = null;
    private boolean haveBook = false;
    private TextDialog dialog = null;

    ChannelClickListener(String mChannel, GarvolioPlayer mPlayer, boolean mHaveBook, TextDialog pDialog) {
        channel = mChannel;
        player = mPlayer;
        haveBook = mHaveBook;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        // Written as "".equals so a null channel does not throw here.
        if ("".equals(channel)) {
            player.openDM(); // Open DM.
        } else {
            // Play.
            player.playTrack(channel, haveBook);
        }
        dialog.cancel();
    }

}
