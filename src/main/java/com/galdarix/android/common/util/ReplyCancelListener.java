/*
 * Click handler for the reply dialog's cancel button: it logs the tap, hides the soft keyboard for
 * the activity, and cancels the dialog.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ReplyCancelListener implements View.OnClickListener {

	private Activity activity;

	private Dialog dialog;

	ReplyCancelListener(final Activity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[REPLY-CANCEL]", false);
		AppUtils.hideSoftInput(activity);
		dialog.cancel();
	}

}
