/*
 * Click handler that logs the tap, opens a PopBrowser on the address held by the given Flagged
 * object, and then cancels the dialog it came from.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.Flagged;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.TextDialog;

final class BindingDoneListener implements View.OnClickListener {

	private Flagged flagged;

	private Activity activity;

	private TextDialog dialog;

	BindingDoneListener(final Flagged flagged, final Activity activity, final TextDialog dialog) {
		this.flagged = flagged;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-K-DONE-BINDING]", false);
		final Bundle bundle = new Bundle();
		bundle.putString("tilte", "");
		// The Flagged object's name is passed as the page address, and the title entry is left
		// empty.
		bundle.putString("url", flagged.getName());
		new PopBrowser(activity, bundle);
		dialog.cancel();
	}

}
