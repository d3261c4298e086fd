/*
 * Click handler that logs the tap, closes and clears the shared login dialog, and starts
 * TaskLauncher.registerNewUser with false and a RegisterCallback.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class RegisterClickListener implements View.OnClickListener {

	/**
	 * Package-visible so RegisterCallback can reach the launching activity.
	 */
	final Activity activity;

	RegisterClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-REGISTERNEWUSER]", false);
		ActivityLauncher.loginDialog.cancel();
		ActivityLauncher.loginDialog = null;
		new TaskLauncher().registerNewUser(activity, false, new RegisterCallback(this));
	}

}
