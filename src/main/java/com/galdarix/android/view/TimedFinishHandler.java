/*
 * Ends the wait scheduled by LoadingTimedCallback: any message it receives sends the loading
 * activity to the main screen.
 */
package com.galdarix.android.view;

import android.os.Handler;
import android.os.Message;

final class TimedFinishHandler extends Handler {
	private LoadingTimedCallback callback;

	TimedFinishHandler(LoadingTimedCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		callback.activity.navigateToMain();
	}

}
