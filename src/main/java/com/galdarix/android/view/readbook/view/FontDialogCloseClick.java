/*
 * Logs the close action and cancels the font dialog it was built with; cancel also fires any
 * cancel listener set on that dialog.
 */
package com.galdarix.android.view.readbook.view;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class FontDialogCloseClick implements View.OnClickListener {
	private Dialog dialog;

	FontDialogCloseClick(Dialog fontDialog) {
		super();
		this.dialog = fontDialog;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGEFONT-FONT-CLOSE]", false);
		this.dialog.cancel();
	}
}
