package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Profile;

final class OrderQueryTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private ResultCallback callback;
	private String merchantId;
	private String orderNo;

	OrderQueryTask(TaskLauncher taskOwner, Activity hostActivity,
			ApiClient api, String taskTag, String merchantId, String orderNo, ResultCallback callback) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.merchantId = merchantId;
		this.orderNo = orderNo;
		this.callback = callback;		
	}

	@Override
	public final Object loadData() {
		PageDetail result = taskOwner.api.login(merchantId, orderNo);
		if (result.getHeader().getCode() == 152) {
			// Retry once.
			result = taskOwner.api.login(merchantId, orderNo);
		}
		if (result.getHeader().getCode()
				== 100) {
			Profile profile = result.getProfile();
			profile.setPassword(orderNo);
			result.setProfile(profile);
			taskOwner.applyAccountConfig(result);
		}
		return result;
	}

	@Override
	public final void handleError(final Exception e) {
		super.handleError(e);
	}

	@Override
	public final void onLoaded(final Object data) {
		PageDetail result = (PageDetail)data;
		callback.onLoaded(result);
	}
}
