/*
 * Ends the wait scheduled by LoadingResultCallback: any message it receives sends the loading
 * activity to the main screen.
 */
package com.galdarix.android.view;

import android.os.Handler;
import android.os.Message;

final class DelayedFinishHandler extends Handler {
	private LoadingResultCallback callback;

	DelayedFinishHandler(LoadingResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		callback.activity.navigateToMain();
	}

}
