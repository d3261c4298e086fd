/*
 * Handles a tap on the grid list's create-folder footer button by logging a tag and then opening
 * the owning favorites view's create-folder dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class AddFolderClickListener implements View.OnClickListener {

	private GridModeHolder owner;

	AddFolderClickListener(GridModeHolder gridModeHolder) {
		owner = gridModeHolder;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-ADDCLASS]",
				false);
		owner.owner.showCreateFolderDialog();
	}

}
