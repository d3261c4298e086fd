/*
 * Grid-mode button: it logs, switches the shelf to grid display, saves the display mode, and
 * highlights the grid icon while resetting the list icon.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

final class GridModeClickListener implements View.OnClickListener {
    private ImageView gridIcon;
    private ImageView listIcon;
    private BookHistoryView shelf;

    /**
     * Takes the grid icon before the list icon; ListModeClickListener takes them in the opposite
     * order, so swapped arguments would highlight the wrong icon.
     */
    GridModeClickListener(BookHistoryView host, ImageView gridIcon, ImageView listIcon) {
        this.shelf = host;
        this.gridIcon = gridIcon;
        this.listIcon = listIcon;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H1-BOOKSHELF]", false);
        BookHistoryView.switchDisplayMode(this.shelf, "GRID_MODE");
        this.shelf.saveDisplayMode();
        this.gridIcon.setImageResource(R.drawable.btn_bookshelf_gridmode_h);
        this.listIcon.setImageResource(R.drawable.btn_bookshelf_listmode);
    }
}
