/*
 * On any key event, whatever its code or action, cancels the dialog and logs out and restarts;
 * returning false leaves the event unconsumed.
 */
package com.galdarix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.util.ActivityLauncher;

final class ExitOnKeyListener implements DialogInterface.OnKeyListener {
	ExitOnKeyListener() {}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.cancel();
		ActivityLauncher.logoutAndRestart();
		return false;
	}
}
