/*
 * On Back, applies any pending settings change once, clears the flag and cancels the parent menu's
 * settings dialog; a failure along the way is only printed.
 */
package com.galdarix.android.view.readbook.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private ReadBookMenu parent;

	BackKeyListener(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if(this.parent.settingsOpen) {
					this.parent.settingsOpen = false;
					this.parent.activity.applySettingsChange();
				}

				this.parent.settingDialog.cancel();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Returning true for every key, Back or not, marks it as handled, so the dialog's own key
		// handling never runs.
		return true;
	}
}
