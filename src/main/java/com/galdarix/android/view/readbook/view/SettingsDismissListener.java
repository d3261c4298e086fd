/*
 * When the dialog it is attached to is dismissed, saves the host's reader settings to preferences,
 * then has the activity apply them and restore the read view.
 */
package com.galdarix.android.view.readbook.view;

import android.content.DialogInterface;

import com.galdarix.android.common.util.PreferenceStore;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
	private ReadBookMenu parent;

	SettingsDismissListener(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		PreferenceStore.saveReaderSettings(this.parent.activity.getSettings());
		this.parent.activity.applyReadSettings();
		this.parent.activity.restoreReadView(true);
	}
}
