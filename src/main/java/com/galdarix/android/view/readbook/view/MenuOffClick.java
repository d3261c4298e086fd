/*
 * Closes the reader menu. It logs the action, applies pending settings once if a control marked
 * them open, clears that flag and dismisses the settings dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class MenuOffClick implements View.OnClickListener {
	private ReadBookMenu parent;

	MenuOffClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
		if (this.parent.settingsOpen) {
			this.parent.settingsOpen = false;
			this.parent.activity.applySettingsChange();
		}

		this.parent.dismissSettingDialog();
	}
}
