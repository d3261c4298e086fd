package com.galdarix.android.view.readbook.view;

import android.view.View;

/**
 * Shows or hides the font panel. currentMenu 3 marks the font panel.
 */
final class FontPanelClick implements View.OnClickListener {
	private ReadBookMenu parent;

	FontPanelClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		// Without the popup the font dialog opens at once; with it, the click only closes the
		// popup and opens nothing here.
		if((this.parent.musicPopup == null)
				|| !this.parent.musicPopup.isShowing()) {
			this.parent.currentMenu = 3;
			ReadBookMenu.showFontDialog(this.parent);
		}
		else {
			// The popup is open: musicOpen is false when the font panel itself was current, and
			// true after switching to it from another menu.
			if(this.parent.currentMenu == 3) {
				this.parent.musicOpen = false;
			}
			else {
				this.parent.musicOpen = true;
				this.parent.currentMenu = 3;
			}

			this.parent.musicPopup.dismiss();
		}
	}
}
