package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

/**
 * Switch fonts.
 */
final class ChangeFontClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	
	ChangeFontClickListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	/**
	 * Logs the action and hands font switching to showChangeFontDialog.
	 */
	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGEFONT]", false);
		ReadMenuController.showChangeFontDialog(panel);
	}
}
