/*
 * Exit button of the upgrade error dialog: restarts the app through logoutAndRestart.
 */
package com.galdarix.android.common.update;

import android.view.View;

import com.galdarix.android.common.util.ActivityLauncher;

final class ExitClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ActivityLauncher.logoutAndRestart();
	}
}
