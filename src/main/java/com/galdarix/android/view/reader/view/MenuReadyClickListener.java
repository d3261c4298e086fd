/*
 * Click handler that sets the menu's menuReady flag first and then hides every menu.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

final class MenuReadyClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	MenuReadyClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View paramView) {
		menu.menuReady = true;
		menu.hideAllMenus();
	}
}
