/*
 * Click handler whose single effect is to cancel the text dialog passed to its constructor.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class CancelDialogListenerAlt implements View.OnClickListener {
	private TextDialog dialog;

	CancelDialogListenerAlt(TextDialog textDialog) {
		dialog = textDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
