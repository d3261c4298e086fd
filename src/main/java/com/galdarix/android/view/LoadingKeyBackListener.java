/*
 * On any key event, cancels the dialog and exits the app through LoadingActivity.exitApp;
 * returning false leaves the event unconsumed by this listener.
 */
package com.galdarix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoadingKeyBackListener implements DialogInterface.OnKeyListener {
	private LoadingActivity activity;
	
	LoadingKeyBackListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.cancel();
		LoadingActivity.exitApp(activity);
		return false;
	}
}
