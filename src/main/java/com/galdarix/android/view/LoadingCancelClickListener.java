package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * Cancel opens the settings, then continues loading anyway.
 */
final class LoadingCancelClickListener implements View.OnClickListener {
	private BaseDialog dialog;
	private LoadingActivity activity;

	LoadingCancelClickListener(LoadingActivity client, BaseDialog dialog) {
		this.activity = client;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		AppUtils.openSettings(activity, activity);
		activity.loadSessionAndNavigate();
	}

}
