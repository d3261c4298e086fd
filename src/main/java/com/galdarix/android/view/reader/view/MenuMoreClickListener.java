package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * The "more" button of the menu bar: opens the more-settings panel.
 */
final class MenuMoreClickListener implements View.OnClickListener {
	private ReadMenuController reader;

	MenuMoreClickListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onClick(View view) {
		// Unlike the panel buttons, this leaves menuState and the music popup untouched.
		ReadMenuController.showSettingDialog(reader);
	}
}
