/*
 * Handles a click on a folder row by building a two-item ListDialog, delete folder then rename
 * folder, and attaching an item listener that receives this listener and the dialog.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.view.dialog.ListDialog;

final class ShelfFolderMenuClickListener implements View.OnClickListener {
	final int position;
	private BookshelfExpandableAdapter owner;
	ShelfFolderMenuClickListener(BookshelfExpandableAdapter owner_, int p) {
		super();
		owner = owner_;
		position = p;
	}

	@Override
	public final void onClick(final View v) {
		// Item order fixes the indices: 0 is delete and 1 is rename, as
		// ShelfFolderMenuItemClickListener expects.
		String[] strArray = new String[] {owner.context.getResources().getString(R.string.menu_delete_floder),owner.context.getResources().getString(R.string.menu_rename_floder)};
		final ListDialog lib = new ListDialog(owner.context,strArray);
		
		lib.setItemClickListener(new ShelfFolderMenuItemClickListener(this,lib));

	}
}
