/*
 * Stops book audio from a dialog button: it hides the popup if it is showing, pauses playback if
 * it is playing, sets currentChannelId to -1, recolors and hides the label, then cancels the
 * dialog.
 */
package com.galdarix.android.common.util;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;

final class BookPopupClickListener implements View.OnClickListener {

    private PopupWindow popupWindow = null;
    private BookActivity activity = null;
    private TextView textView = null;
    private int index = 0;
    private TextDialog dialog = null;

    BookPopupClickListener(PopupWindow mPopupWindow, BookActivity pActivity, TextView pTextView, int i, TextDialog pDialog) {
        popupWindow = mPopupWindow;
        activity = pActivity;
        textView = pTextView;
        index = i;
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        // The null check allows a listener built without a popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (activity.musicPlayer.isPlaying()) {
            activity.musicPlayer.pause(); // Pause
        }
        activity.bookController.currentChannelId = -1;
        // Uses the first color in row index of themeColorPairs, so index must be a valid row.
        textView.setTextColor(ReaderThemeResources.themeColorPairs[index][0]);
        textView.setVisibility(View.GONE);
        dialog.cancel(); // Dismiss dialog.
    }

}
