package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Shows or hides the brightness panel.
 */
final class BrightnessPanelClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	
	BrightnessPanelClickListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	/**
	 * If the music popup is open, this click only closes it and records whether a menu was open,
	 * resetting menuState to 0. Otherwise it resets menuState and runs showBrightnessDialog.
	 */
	@Override
	public final void onClick(View v) {
		if (panel.musicPopup != null &&  panel.musicPopup.isShowing()) {
			if (panel.menuState == 0) {
				panel.musicMenuOpen = false;
			} else {
				panel.musicMenuOpen = true;
				panel.menuState = 0;
			}
			// The flags are set before dismiss, so anything run on dismissal sees the new
			// musicMenuOpen and menuState.
			panel.musicPopup.dismiss();
		} else {
			// State 0 is recorded even when the dialog opens directly.
			panel.menuState = 0;
			ReadMenuController.showBrightnessDialog(panel);
		}
	}
}
