/*
 * On click, hides all reader menus and then asks the activity to refresh its content.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

final class MenuRefreshClickListener implements View.OnClickListener {
	
	private ReadMenuController reader;
	
	MenuRefreshClickListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onClick(View v) {
		reader.hideAllMenus();
		reader.activity.refreshContent();
	}
	
}
