/*
 * Click handler on the shared login dialog that cancels it, clears ActivityLauncher's static
 * reference and opens the find-password dialog.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

final class ChangeIdCancelListener implements View.OnClickListener {

	private Activity activity;

	ChangeIdCancelListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Requires ActivityLauncher.loginDialog to be non-null when the click arrives.
		ActivityLauncher.loginDialog.cancel();
		ActivityLauncher.loginDialog = null;
		ActivityLauncher.showFindPasswordDialog(activity);
	}

}
