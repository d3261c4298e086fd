/*
 * Opens the music plugin from the reader menu. Until the stored first-click flag is true it shows
 * the opening dialog instead; after that it pauses any playback and calls startDM.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.PreferenceStore;

final class GarvolioPluginClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioPluginClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DUOMIPLUGIN]", false);
		// The flag defaults to false, so a device with no stored value is shown the dialog.
		if(!PreferenceStore.getAppBoolean(
				"isFirstClickGarvoLioIconKey", false)) {
			ActivityLauncher.showReaderGarvolioOpenDialog(
					this.parent.activity, this.parent.activity.garvoLioHelper);
		}
		else {
			if(this.parent.activity.garvoLioHelper.isPlaying()) {
				this.parent.activity.garvoLioHelper.pause();
			}

			this.parent.activity.garvoLioHelper.startDM();
		}
	}
}
