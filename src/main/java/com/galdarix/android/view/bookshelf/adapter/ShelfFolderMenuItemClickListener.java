/*
 * Acts on a choice from the folder menu dialog. Index 0 asks the bookshelf view to confirm
 * deleting the folder and index 1 starts renaming it, both using the folder position held by the
 * parent listener.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.view.bookshelf.BookFavoritesView;
import com.galdarix.android.view.dialog.ListDialog;

final class ShelfFolderMenuItemClickListener implements AdapterView.OnItemClickListener {
private ShelfFolderMenuClickListener parent;
private ListDialog dialog;
	ShelfFolderMenuItemClickListener(ShelfFolderMenuClickListener parent_, ListDialog dialog_) {
	super();
	parent = parent_;
	dialog=dialog_;
}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		if (position == 0) {
			//解散
			BookFavoritesView.getInstance().showDeleteFolderDialog(parent.position);

		}else if (position == 1) {
			//重命名
			BookFavoritesView.getInstance().renameFolder(parent.position);
		}
		
		// The dialog is cancelled for every index, including ones that match no action.
		dialog.cancel();
	}
}
