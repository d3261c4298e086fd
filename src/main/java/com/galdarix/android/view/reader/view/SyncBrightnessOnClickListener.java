/*
 * Handles the confirm button of the brightness-sync dialog. Only when the dialog is showing does
 * it close the dialog, turn on both the book and app night flags, store appLightKey as 5, call
 * applyScreenSettings and mark isFirstOpenBookNightKey.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.AppUtils;

/**
 * 同步亮度对话框，同步开启按钮的点击事件
 */
final class SyncBrightnessOnClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	
	SyncBrightnessOnClickListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	@Override
	public final void onClick(View v) {
		if (panel.nightModeDialog != null && panel.nightModeDialog.isShowing()) { 
			panel.nightModeDialog.dismiss();
			ReadMenuController.clearNightModeDialog(panel);
			ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-SYNCHRONOUS-ON]", false);
			// Once this is true, NightModeClickListener also updates isOpenAppNightKey on every
			// toggle.
			PreferenceStore.putAppBoolean("isOpenBookNightKey", true);
			PreferenceStore.putAppBoolean("isOpenAppNightKey", true );
			PreferenceStore.putAppInt("appLightKey",  5);
			AppUtils.applyScreenSettings(panel.activity);
			PreferenceStore.putAppBoolean("isFirstOpenBookNightKey", true);
		}
		
		// Cleared whether or not the dialog was showing.
		PreferenceStore.putAppBoolean("isTaduSettingGuideKey", false);
	}
}
