/*
 * List-view button, the mirror of the grid-view listener. It logs the action, switches the shelf
 * to LIST_MODE and saves the mode, then gives the list button its _h image and the grid button its
 * plain one.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.ImageButton;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;

/**
 * 列表视图按钮监听
 * 
 */
final class FavoritesListModeClickListener implements View.OnClickListener {

	private BookFavoritesView bookShelf;

	private ImageButton listButton;

	private ImageButton gridButton;

	FavoritesListModeClickListener(BookFavoritesView bookShelf, ImageButton listButton,
			ImageButton gridButton) {
		this.bookShelf = bookShelf;
		this.listButton = listButton;
		this.gridButton = gridButton;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LIST]", false);
		// The mode is applied before it is saved, so the saved value matches what is shown.
		bookShelf.switchDisplayMode("LIST_MODE");
		bookShelf.saveDisplayMode();
		// The images are set after the save, so the buttons change only once both shelf calls have
		// returned.
		listButton.setImageResource(R.drawable.btn_bookshelf_listmode_h);
		gridButton.setImageResource(R.drawable.btn_bookshelf_gridmode);
	}

}
