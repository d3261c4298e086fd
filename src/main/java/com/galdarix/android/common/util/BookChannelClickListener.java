/*
 * Records the chosen channel in the app flag store and then starts playback, so each value is
 * written before playTrack runs. Each put commits synchronously, so all three values are on disk
 * before the player starts. The dialog is cancelled last.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;

final class BookChannelClickListener implements View.OnClickListener {

    private String channel = "";
    private int channelId = 0;
    private boolean haveBook = false;
    private BookActivity activity = null;
    private String channelName = "";
    private TextDialog dialog = null;

    BookChannelClickListener(String mChannel, int mChannelId, boolean mHaveBook, BookActivity pActivity, String mChannelName,
            TextDialog pDialog) {
        channel = mChannel;
        channelId = mChannelId;
        haveBook = mHaveBook;
        activity = pActivity;
        channelName = mChannelName;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        PreferenceStore.putAppString("duoMiclickedChannelKey", channel); // Channel name
        PreferenceStore.putAppInt("duoMiclickedChannelIDKey", channelId); // channel ID
        PreferenceStore.putAppBoolean("isHaveBookSoundKey", haveBook);
        // Playback uses channelName, not the stored channel string, and always passes true rather
        // than haveBook.
        activity.musicPlayer.playTrack(channelName, true); // Play.
        dialog.cancel();
    }

}
