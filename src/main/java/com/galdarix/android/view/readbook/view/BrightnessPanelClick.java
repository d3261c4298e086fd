/*
 * Handles a click by closing the music popup if it is showing, setting musicOpen only when a menu
 * other than 0 was active, and otherwise selecting menu 0 and opening the brightness dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

final class BrightnessPanelClick implements View.OnClickListener {

	private ReadBookMenu owner;

	BrightnessPanelClick(ReadBookMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.musicPopup != null && owner.musicPopup.isShowing()) {
			if (owner.currentMenu == 0) {
				owner.musicOpen = false;
			} else {
				owner.musicOpen = true;
				owner.currentMenu = 0;
			}

			owner.musicPopup.dismiss();
		} else {
			owner.currentMenu = 0;
			ReadBookMenu.showBrightnessDialog(owner);
		}
	}

}
