/*
 * On a retry click, cancels the error dialog and then asks the loading activity to load the
 * session and navigate again.
 */
package com.galdarix.android.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class LoadingRetryClickListener implements View.OnClickListener {
	private TextDialog dialog;
	private LoadingActivity activity;

	LoadingRetryClickListener(LoadingActivity activity, TextDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.loadSessionAndNavigate();
	}

}
