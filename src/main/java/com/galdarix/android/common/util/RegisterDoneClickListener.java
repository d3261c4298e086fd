/*
 * Click handler that logs the tap and dismisses the dialog passed in. It starts no task and
 * changes no shared state.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class RegisterDoneClickListener implements View.OnClickListener {

	private BaseDialog dialog;

	RegisterDoneClickListener(final BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[REGISTER-DONE]", false);
		dialog.dismiss();
	}

}
