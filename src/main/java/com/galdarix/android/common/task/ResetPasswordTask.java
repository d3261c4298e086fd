package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Flagged;
import com.galdarix.android.model.Profile;

final class ResetPasswordTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String phone;
	private String newPassword;
	private Activity hostActivity;

	ResetPasswordTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api, String taskTag,
					  String phone, String newPassword, Activity parentActivity) {
		super(hostActivity, api, taskTag, true, false, false);
		this.taskOwner = taskOwner;
		this.phone = phone;
		this.newPassword = newPassword;
		this.hostActivity = parentActivity;
	}

	@Override
	public final Object loadData() throws ResultException {
		Flagged result = taskOwner.api.changePassword(phone,
				newPassword);
		// Code 152 triggers one registration and a single retry with the same phone and password.
		if (result.getStatus().getCode()
				== 152) {
			taskOwner.registerUser();
			result = taskOwner.api.changePassword(phone, newPassword);
		}
		if (result.getStatus().getCode() != 100) {
			throw new ResultException(result.getStatus());
		} else {
			// The local password changes only after the server returns 100, so the stored account
			// never gets ahead of the server.
			Profile profile = AccountManager.INSTANCE.getAccount();
			profile.setPassword(newPassword);
			AccountManager.INSTANCE.saveAccount(profile);
		}
		return result;
	}

	@Override
	public final void onLoaded(final Object data) {
		final Flagged result = (Flagged) data;
		// Both branches show the same toast; a false flag also opens the success dialog with the
		// result.
		if (result.getFlag()) {
			AppUtils.showToast(hostActivity.getString(R.string.reset_passwrod_success), false);
		} else {
			AppUtils.showToast(hostActivity.getString(R.string.reset_passwrod_success), false);
			ActivityLauncher.showResetPasswordSuccessDialog(hostActivity, result);
		}
	}
}
