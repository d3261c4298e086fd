/*
 * List-mode button, the mirror of the grid-mode button: it logs, switches the shelf to list
 * display, saves the display mode, highlights the list icon and resets the grid icon.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

final class ListModeClickListener implements View.OnClickListener {
    private ImageView gridIcon;
    private ImageView listIcon;
    private BookHistoryView shelf;

    /**
     * Takes the list icon before the grid icon, the opposite order from GridModeClickListener.
     */
    ListModeClickListener(BookHistoryView host, ImageView listIcon, ImageView gridIcon) {
        this.shelf = host;
        this.listIcon = listIcon;
        this.gridIcon = gridIcon;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-LIST]", false);
        BookHistoryView.switchDisplayMode(this.shelf, "LIST_MODE");
        this.shelf.saveDisplayMode();
        this.listIcon.setImageResource(R.drawable.btn_bookshelf_listmode_h);
        this.gridIcon.setImageResource(R.drawable.btn_bookshelf_gridmode);
    }
}
