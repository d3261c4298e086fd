/*
 * On a click, cancels the dialog, installs the shortcut with the loading activity passed as both
 * arguments, and only then resumes loading via loadSessionAndNavigate.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.dialog.BaseDialog;

/**
 * Creates the desktop shortcut, then continues loading.
 */
final class ShortcutConfirmClickListener implements View.OnClickListener {
	private BaseDialog dialog;
	private LoadingActivity activity;

	ShortcutConfirmClickListener(LoadingActivity client, BaseDialog dialog) {
		this.activity = client;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		AppUtils.installShortcut(activity, activity);
		activity.loadSessionAndNavigate();
	}

}
