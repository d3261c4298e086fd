/*
 * Toggles the music popup. Both paths set menuState to 4; an open popup is dismissed after
 * musicMenuOpen is set, otherwise showMusicMenu is called.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

final class MusicMenuClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	MusicMenuClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
			menu.musicMenuOpen = true;
			menu.menuState = 4;
			menu.musicPopup.dismiss();
		} else {
			menu.menuState = 4;
			menu.showMusicMenu();
		}
	}
}
