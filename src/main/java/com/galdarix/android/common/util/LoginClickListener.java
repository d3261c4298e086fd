/*
 * Click handler for the login dialog. It reads the user id and password and rejects an empty
 * field, or a password under six characters, with a toast. Otherwise it closes the shared login
 * dialog and starts TaskLauncher.login with a LoginCallback bound to this listener.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class LoginClickListener implements View.OnClickListener {

	private EditText userField;

	private EditText passwordField;

	/**
	 * Package-visible so LoginCallback can read the activity when the result arrives.
	 */
	final Activity activity;

	LoginClickListener(final EditText userField, final EditText passwordField, final Activity activity) {
		this.userField = userField;
		this.passwordField = passwordField;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-LOGIN]", false);
		final String id = userField.getText().toString();
		final String password = passwordField.getText().toString();
		if (id == null || id.length() == 0 || password == null || password.length() == 0) {
			AppUtils.showToast(R.string.login_null, true);
		} else if (password.length() < 6) {
			AppUtils.showToast(R.string.login_password_length, true);
		} else {
			ActivityLauncher.loginDialog.cancel();
			ActivityLauncher.loginDialog = null;
			new TaskLauncher().login(activity, id, password, new LoginCallback(this));
		}
	}

}
