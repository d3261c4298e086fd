/*
 * Click handler that adds a log entry for the tap and cancels the given dialog, with no other
 * effect.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class BindingLaterListener implements View.OnClickListener {

	private TextDialog dialog;

	BindingLaterListener(final TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-K-DONE-BINDINGLATER]", false);
		dialog.cancel();
	}

}
