/*
 * Button listener that dismisses, rather than cancels, the given text dialog and does nothing
 * else.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogDismissClickListener implements View.OnClickListener {

	private TextDialog dialog;

	DialogDismissClickListener(TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
