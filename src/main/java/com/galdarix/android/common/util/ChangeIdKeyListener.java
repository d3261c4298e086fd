/*
 * Dialog key listener that only logs when Back is pressed. It returns false, which leaves the key
 * unconsumed, so the dialog still handles Back itself.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-CLOSE]", false);
		}
		return false;
	}

}
