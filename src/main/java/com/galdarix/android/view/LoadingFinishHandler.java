/*
 * Any message it receives sends the loading activity on to the main screen through navigateToMain;
 * the message contents are ignored.
 */
package com.galdarix.android.view;

import android.os.Handler;
import android.os.Message;

final class LoadingFinishHandler extends Handler {
	private LoadingActivity activity;

	LoadingFinishHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.navigateToMain();
	}

}
