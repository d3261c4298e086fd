/*
 * Validates the change-password form. When every check passes, it closes the shared
 * change-password dialog and starts TaskLauncher.resetPassword with the old and new key. The
 * checks run in order, and the first failure shows its toast and stops. They reject any empty
 * field, special characters in the new key, a whitespace-only new or confirm key, an old or new
 * key under six characters, and new and confirm keys that differ. The id is only checked for
 * emptiness and is not sent.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class KeyDoneClickListener implements View.OnClickListener {

	private EditText idField;

	private EditText keyField;

	private EditText newKeyField;

	private EditText confirmKeyField;

	private Activity activity;

	KeyDoneClickListener(final EditText idField, final EditText keyField, final EditText newKeyField,
			final EditText confirmKeyField, final Activity activity) {
		this.idField = idField;
		this.keyField = keyField;
		this.newKeyField = newKeyField;
		this.confirmKeyField = confirmKeyField;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[T3-K-DONE]", false);
		final String id = idField.getText().toString();
		final String key = keyField.getText().toString();
		final String newKey = newKeyField.getText().toString();
		final String confirmKey = confirmKeyField.getText().toString();
		if (id == null || id.length() == 0 || key == null || key.length() == 0 || newKey == null
				|| newKey.length() == 0 || confirmKey == null || confirmKey.length() == 0) {
			AppUtils.showToast(activity.getString(R.string.modify_password_null), true);
		} else if (AppUtils.containsSpecialCharacters(newKey)) {
			AppUtils.showToast(activity.getString(R.string.login_password_have_special_characters), true);
		} else if (newKey.trim().length() != 0 && confirmKey.trim().length() != 0) {
			// Length counts untrimmed characters, so "abc" fails and any six characters pass.
			// confirmKey's length is not tested directly, but it must equal newKey.
			if (key.length() < 6 || newKey.length() < 6) {
				AppUtils.showToast(activity.getString(R.string.login_password_length), true);
			} else if (!newKey.equals(confirmKey)) {
				AppUtils.showToast(activity.getString(R.string.password_inconsistent), true);
			} else {
				ActivityLauncher.changePasswordDialog.cancel();
				ActivityLauncher.changePasswordDialog = null;
				new TaskLauncher().resetPassword(activity, key, newKey);
			}
		} else {
			AppUtils.showToast(activity.getString(R.string.login_password_have_space), true);
		}
	}

}
