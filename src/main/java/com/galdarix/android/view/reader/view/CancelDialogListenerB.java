/*
 * Click handler that cancels its own text dialog on any click and changes nothing else.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CancelDialogListenerB implements View.OnClickListener {
	private TextDialog dialog;

	CancelDialogListenerB(TextDialog textDialog) {
		dialog = textDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
