/*
 * On a click, cancels the dialog and then has LoadingActivity load the session and navigate, so
 * closing this dialog resumes loading.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.view.dialog.BaseDialog;

final class LoadingDialogCancelListener implements View.OnClickListener {
	private BaseDialog dialog;
	private LoadingActivity activity;

	LoadingDialogCancelListener(LoadingActivity activity, BaseDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.loadSessionAndNavigate();
	}
}
