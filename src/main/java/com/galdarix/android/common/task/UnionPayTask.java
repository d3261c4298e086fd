package com.galdarix.android.common.task;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.Item;
import com.galdarix.android.model.Transformer;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.InputStream;

/**
 * Fetches UnionPay order data, signs it and launches the payment plugin with the request XML.
 */
final class UnionPayTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private String orderId;
    private String orderDate;
    private Activity hostActivity;
    private Transformer resultCallback;
    private String callbackTag;

	UnionPayTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api, String taskTag, String orderId, String orderDate, Activity parentActivity, Transformer callbackInterface, String loggedInAdcode) {
		super(hostActivity, api, taskTag, true, true, false);
		this.taskOwner = taskOwner;
		this.orderId = orderId;
        this.orderDate = orderDate;
        this.hostActivity = parentActivity;
        this.resultCallback = callbackInterface;
		this.callbackTag = loggedInAdcode;
	}

	@Override
	public final Object loadData() throws ResultException {
		Item data = taskOwner.api.cupPayment(orderId, orderDate);
		if (data.getPayload().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			data = taskOwner.api.cupPayment(orderId, orderDate);
		}
		// Any code other than 100 after the retry becomes a ResultException, so onLoaded always
		// has order fields.
		if (data.getPayload().getCode() != 100) {
			throw new ResultException(data.getPayload());
		}
		return data;
	}

	@Override
    public final void onLoaded(final Object data) {
        byte[] xml;
        Item cupResult = (Item) data;
        StringBuilder nodeList = new StringBuilder();
        // Signed text, e.g. "merchantId=M&merchantOrderId=O&merchantOrderTime=T". It must use the
        // same three values, in the same order, as the XML below.
        nodeList.append("merchantId=").append(cupResult.getTitle()).append("&merchantOrderId=").append(cupResult.getSubtitle()).append("&merchantOrderTime=").append(cupResult.getLink());
        String nodeVal = nodeList.toString();
        // The signing key comes from the bundled p12 asset.
        InputStream stream = CoverImageLoader.openAsset("ytxdylsiyao.p12");
        String cupSignature = CoverImageLoader.decryptToString(nodeVal, AppPaths.statsAppKey, "KEYSTORE_PASSWORD", stream);
        StringBuilder body = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>");
        body.append("<upomp  application='LanchPay.Req' version='1.0.0' >");
        body.append("<merchantId>").append(cupResult.getTitle()).append("</merchantId>");
        body.append("<merchantOrderId>").append(cupResult.getSubtitle()).append("</merchantOrderId>");
        body.append("<merchantOrderTime>").append(cupResult.getLink()).append("</merchantOrderTime>");
        body.append("<sign>").append(cupSignature).append("</sign>");
        body.append("</upomp>");
        // getBytes uses the platform default charset, UTF-8 on Android, which matches the declared
        // encoding.
        xml = body.toString().getBytes();
        Bundle param = new Bundle();
        param.putByteArray("xml", xml);
        param.putString("action_cmd", AppPaths.payPluginCommand);
        param.putBoolean("test", false);
        PluginHelper.LaunchPlugin(hostActivity, param);
        // The callback runs right after the plugin is launched, with the adcode given to the
        // constructor.
        if (resultCallback != null) {
            resultCallback.transform(callbackTag);
        }
    }
}
