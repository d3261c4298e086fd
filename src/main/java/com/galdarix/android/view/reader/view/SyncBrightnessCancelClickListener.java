/*
 * Handles the cancel button of the brightness-sync dialog. It stores isFirstOpenBookNightKey as
 * true, calls applyScreenSettings, clears the setting-guide flag, and closes the dialog if it is
 * showing.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.AppUtils;

/**
 * 同步亮度对话框，取消开启按钮的点击事件
 */
final class SyncBrightnessCancelClickListener implements View.OnClickListener{
	private ReadMenuController panel;
	
	SyncBrightnessCancelClickListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-SYNCHRONOUS-CANCEL]", false);
		// With this flag true, NightModeClickListener no longer calls showNightModeDialog.
		PreferenceStore.putAppBoolean("isFirstOpenBookNightKey", true);	    
		AppUtils.applyScreenSettings(panel.activity);
			
		PreferenceStore.putAppBoolean("isTaduSettingGuideKey", false);
		if (panel.nightModeDialog != null && panel.nightModeDialog.isShowing()) {
			panel.nightModeDialog.cancel();
			ReadMenuController.clearNightModeDialog(panel);
		}
	}
}
