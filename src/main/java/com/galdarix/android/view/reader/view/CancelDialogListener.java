/*
 * Click handler that only cancels the text dialog it was built with; no other state is touched.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CancelDialogListener implements View.OnClickListener {
	private TextDialog dialog;

	CancelDialogListener(TextDialog textDialog) {
		dialog = textDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
