package com.galdarix.android.common.task;

import android.app.Activity;

import com.RequestEncryption;
import com.galdarix.android.ApiClient;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.OrderTable;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.Base64Util;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.Transformer;

import java.io.UnsupportedEncodingException;

final class PayResultTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private Transformer resultCallback;
	private String orderId;
	private String merchantId;
	private String orderInfo;

	PayResultTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api,
			String taskTag, String orderId, String merchantId, String orderInfo, Transformer callbackInterface) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.orderId = orderId;
		this.merchantId = merchantId;
		this.orderInfo = orderInfo;
		this.resultCallback = callbackInterface;
	}


	/**
	 * Queries the payment result, retrying once after registration on code 152.
	 */
	private Status queryPayResult() throws ResultException {
		Status status = taskOwner.api.mmPayment(orderId, merchantId);
		if (status.getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			status = taskOwner.api.mmPayment(orderId, merchantId);
		}
		// Code 148 carries a label to fetch bytes from. They are stored as "tk" in the data dir
		// and any non-empty ApplicationData.data is dropped. Failures here are printed, and the
		// status is still returned.
		if (status.getCode() == 148) {
			// Fetch the returned token data and store it
			try {
				byte[] data = new ApiClient().fetchBytes(status.getLabel());
				RequestEncryption.setTdcn(AppPaths.dataDir, "tk", data);
				if (ApplicationData.data != null && ApplicationData.data.length > 0) {
					ApplicationData.data = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	@Override
	public final Object loadData() throws ResultException {
		return queryPayResult();
	}

	/**
	 * On any load error the order is saved for a later attempt, unless records already exist for
	 * the Base64-decoded login name.
	 */
	@Override
	public final void handleError(final Exception e) {
		try {
			if (!ApiClient.hasRecords(
					new String(Base64Util.decode(AccountManager.INSTANCE.getAccount().getRealName().getBytes()), "utf-8"))) {
				ApiClient.saveEncryptedRecord(orderId, merchantId, orderInfo);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		super.handleError(e);
	}


	@Override
	public final void onLoaded(final Object result) {
		Status status = (Status) result;
		try {
			String loginName = new String(Base64Util.decode(AccountManager.INSTANCE.getAccount().getRealName().getBytes()), "utf-8");
			// Only code 100 counts as paid: toast, callback with orderInfo, then delete the saved
			// orders for this login.
			if (status.getCode() == 100) {
				AppUtils.showToast("支付成功", true);
				if (resultCallback != null) {
					resultCallback.transform(orderInfo);
				}
				if (ApiClient.hasRecords(loginName)) {
					OrderTable orderTable = new OrderTable();
					orderTable.deleteOrders(loginName);
				}
			} else {
				// Any other code keeps the order, saving it only if none is stored yet for this
				// login.
				AppUtils.showToast("支付失败，已保存您的订单信息，请稍后再试", false);
				if (!ApiClient.hasRecords(loginName)) {
					ApiClient.saveEncryptedRecord(orderId, merchantId, orderInfo);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
