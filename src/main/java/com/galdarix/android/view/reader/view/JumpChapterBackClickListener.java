/*
 * Reopens the current book at panel.lastReadPosition and logs that position's version.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

/**
 * Return to the jump chapter tool
 */
final class JumpChapterBackClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	
	JumpChapterBackClickListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	@Override
	public final void onClick(View v) {
		// Any exception is only printed; if openBook throws, the log line is skipped.
		try {
			panel.activity.openBook(false, panel.activity.getReaderModel().getCurrentBook(), panel.lastReadPosition);
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-JUMPCHAPTER-JBACK=" + panel.lastReadPosition.getVersion() + "]", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
