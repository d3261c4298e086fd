/*
 * Back key on the progress dialog restarts the app through logoutAndRestart; every key is
 * consumed, so other keys have no effect.
 */
package com.galdarix.android.common.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.util.ActivityLauncher;

final class DismissKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			ActivityLauncher.logoutAndRestart();
			break;
		}
		}
		return true;
	}
}
