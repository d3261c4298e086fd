/*
 * When the notice is confirmed, checks the push state and creates the shortcut through the loading
 * activity, cancelling the dialog only after both calls return.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.view.dialog.BaseDialog;

final class LoadingNoticeConfirmListener implements View.OnClickListener {
	private LoadingActivity activity;
	private BaseDialog dialog;

	LoadingNoticeConfirmListener(LoadingActivity activity, BaseDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		LoadingActivity.checkPushState(activity);
		activity.createShortcut();
		dialog.cancel();
	}

}
