/*
 * Back key on the update prompt restarts the app through logoutAndRestart when the update is
 * forced, and otherwise cancels the dialog; returning true consumes every key, back or not.
 */
package com.galdarix.android.common.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.util.ActivityLauncher;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private boolean forceExit;

	BackKeyListener(boolean forceExit) {
		this.forceExit = forceExit;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (forceExit) {
				ActivityLauncher.logoutAndRestart();
			} else {
				dialog.cancel();
			}
			break;
		}
		}
		return true;
	}
}
