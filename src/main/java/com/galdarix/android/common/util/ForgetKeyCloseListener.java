/*
 * Click handler that logs the close and cancels the dialog passed in. Unlike the change-id
 * variant, it touches no shared ActivityLauncher field.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class ForgetKeyCloseListener implements View.OnClickListener {

	private TextDialog dialog;

	ForgetKeyCloseListener(final TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-FORGETKEY-CLOSE]", false);
		dialog.cancel();
	}

}
