/*
 * Grid-view button. It logs the action, switches the shelf to GRID_MODE and saves the mode, then
 * gives the grid button its _h image and the list button its plain image.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

final class FavoritesGridModeClickListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	private ImageButton gridButton;

	private ImageButton listButton;

	FavoritesGridModeClickListener(BookFavoritesView bookShelf, ImageButton gridButton,
			ImageButton listButton) {
		this.bookShelf = bookShelf;
		this.gridButton = gridButton;
		this.listButton = listButton;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-BOOKSHELF]", false);
		// The mode is applied before it is saved, so the saved value matches what is shown.
		bookShelf.switchDisplayMode("GRID_MODE");
		bookShelf.saveDisplayMode();
		// The two buttons get opposite images, so after this click only the grid button shows the
		// _h variant.
		gridButton.setImageResource(R.drawable.btn_bookshelf_gridmode_h);
		listButton.setImageResource(R.drawable.btn_bookshelf_listmode);
	}

}
