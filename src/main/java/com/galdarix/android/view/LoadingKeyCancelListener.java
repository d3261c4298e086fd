/*
 * On any key event, cancels the dialog and has the loading activity load the session and navigate;
 * returning false leaves the event unconsumed.
 */
package com.galdarix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoadingKeyCancelListener implements DialogInterface.OnKeyListener {
	private LoadingActivity activity;
	
	LoadingKeyCancelListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.cancel();
		activity.loadSessionAndNavigate();
		return false;
	}
}
