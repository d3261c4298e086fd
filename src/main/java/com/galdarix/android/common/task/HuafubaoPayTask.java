package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.ShareContent;
import com.galdarix.android.model.Transformer;
import com.dallanex.huafubao.Huafubao;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for SMS payment parameters and hands them to the Huafubao SDK on the parent
 * activity.
 */
final class HuafubaoPayTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String merchantId;
	private String orderNo;
	private Activity hostActivity;
	private Transformer resultCallback;
	private String callbackTag;

	HuafubaoPayTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api, String taskTag, String merchantId, String orderNo, Activity parentActivity, Transformer callbackInterface, String loggedInAdcode) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.merchantId = merchantId;
		this.orderNo = orderNo;
		this.hostActivity = parentActivity;
		this.resultCallback = callbackInterface;
		this.callbackTag = loggedInAdcode;
	}


	@Override
	public final Object loadData() throws ResultException {
		ShareContent data = taskOwner.api.requestSmsPayment(merchantId, orderNo);
		// After the optional retry, the response is returned whatever its final code.
		if (data.getUser().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			data = taskOwner.api.requestSmsPayment(merchantId, orderNo);
		}
		return data;
	}

	@Override
	public final void onLoaded(Object data) {
		ShareContent result = (ShareContent) data;
		Huafubao hf = new Huafubao(hostActivity, new HuafubaoErrorListener());
		// ShareContent fields carry the payment values: title is merId, summary goodsId, imageUrl
		// orderId, targetUrl merDate, author amount, category merPriv, tag expand.
		final Map<String, String> datas = new HashMap<String, String>();
		datas.put("merId", result.getTitle());
		datas.put("goodsId", result.getSummary());
		datas.put("orderId", result.getImageUrl());
		datas.put("merDate", result.getTargetUrl());
		datas.put("amount", result.getAuthor());
		datas.put("merPriv", result.getCategory());
		datas.put("expand", result.getTag());
		hf.setRequest(datas, true);
		// The callback runs once setRequest returns, with the adcode given to the constructor.
		if (resultCallback != null) {
			resultCallback.transform(callbackTag);
		}
		return;
	}
}
