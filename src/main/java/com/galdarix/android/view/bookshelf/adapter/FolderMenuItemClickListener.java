/*
 * Carries out the folder menu choice. Item 0 asks BookFavoritesView to confirm deleting the folder
 * and item 1 starts renaming it, both with the menu type of the listener that built the dialog.
 * The dialog is cancelled after every click, including clicks on other items.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.view.bookshelf.BookFavoritesView;
import com.galdarix.android.view.dialog.ListDialog;

final class FolderMenuItemClickListener implements AdapterView.OnItemClickListener
{
	private FolderMenuClickListener folderMenu;
	private ListDialog dialog;
	
	FolderMenuItemClickListener(FolderMenuClickListener folderMenu, ListDialog dialog)
	{
		this.folderMenu = folderMenu;
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapter, View v, int position, long selectedId)
	{
		if (position == 0) // delete folder
			BookFavoritesView.getInstance().showDeleteFolderDialog(folderMenu.menuType);
		else if (position == 1) // rename folder
			BookFavoritesView.getInstance().renameFolder(folderMenu.menuType);
		dialog.cancel();
	}
}
