/*
 * Any message it handles dismisses the continue-reading popup held by TDGroupActivity; message
 * contents are ignored.
 */
package com.galdarix.android.view;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
	private TDGroupActivity activity;

	DismissHandler(TDGroupActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.historyPopup.dismiss();
	}

}
