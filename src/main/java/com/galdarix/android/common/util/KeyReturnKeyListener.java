/*
 * Dialog key listener that logs a return entry when Back is pressed. It returns false, which
 * leaves the key unconsumed so the dialog's default handling still runs.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class KeyReturnKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ErrorLogger.INSTANCE.appendLog("[T3-K-RETURN]", false);
		}
		return false;
	}

}
