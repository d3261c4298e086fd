package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.PageDetail;

/**
 * Logs in with merchantId and orderId when an account exists, otherwise registers a new user. It
 * then applies the returned config and passes the result to the callback.
 */
final class PayOrderTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private ResultCallback callback;
	private String merchantId;
	private String orderId;

	PayOrderTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api,
			String taskTag, String merchantId, String orderId, ResultCallback callback) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.merchantId = merchantId;
		this.orderId = orderId;
		this.callback = callback;
	}

	@Override
	public final Object loadData() throws ResultException {
		if (AccountManager.INSTANCE.isLoggedIn()) {
			final PageDetail result = taskOwner.api.login(merchantId, orderId);
			if (result.getHeader().getCode() != 100) {
				throw new ResultException(result.getHeader());
			}
			// The second login argument is stored as the profile's password before the config is
			// applied.
			result.getProfile().setPassword(orderId);
			taskOwner.applyAccountConfig(result);
			return result;
		} else {
			// Not logged in: register a new user.
			final PageDetail result = taskOwner.api.register("", "", true);
			if (result.getHeader().getCode() != 100) {
				throw new ResultException(result.getHeader());
			}
			taskOwner.applyAccountConfigAlt(result);

			return result;
		}
	}

	@Override
	public final void handleError(final Exception e) {
		super.handleError(e);
	}

	@Override
	public final void onLoaded(final Object result) {
		PageDetail data = (PageDetail) result;
		callback.onLoaded(data);
	}
}
