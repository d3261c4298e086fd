/*
 * Dialog key listener that logs a back press on key-down only, so each press logs once. It returns
 * false so the key is not consumed and the dialog's normal back handling still runs.
 */
package com.galdarix.android.view.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class SyncBackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			ErrorLogger.INSTANCE.appendLog("[T2-H1-SYNC-BACK]", false);
		}
		return false;
	}

}
