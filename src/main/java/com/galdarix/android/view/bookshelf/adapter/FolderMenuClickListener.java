/*
 * Builds the folder menu for a folder of BookshelfExpandableAdapter2. A menu type of 0 does
 * nothing; any other builds a list dialog with delete and rename entries whose item clicks go to
 * FolderMenuItemClickListener.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.view.dialog.ListDialog;

final class FolderMenuClickListener implements View.OnClickListener
{
	final int menuType;
	private BookshelfExpandableAdapter2 owner;
	
	FolderMenuClickListener(BookshelfExpandableAdapter2 owner, int menuType)
	{
		this.owner = owner;
		this.menuType = menuType;
	}

	@Override
	public final void onClick(View v)
	{
		if (menuType != 0)
		{
			String[] items = new String[] { owner.context.getResources().getString(R.string.menu_delete_floder), 
												owner.context.getResources().getString(R.string.menu_rename_floder) };
			ListDialog dialog = new ListDialog(owner.context, items);
			dialog.setItemClickListener(new FolderMenuItemClickListener(this, dialog));
		}
	}
}
