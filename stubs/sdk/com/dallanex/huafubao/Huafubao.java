/*
 * Stand-in for the Huafubao carrier-billing SDK (the SDK can't be had here). No SMS is sent and
 * no payment is made: every request is answered unpaid through the listener's onError.
 */
package com.dallanex.huafubao;

import android.app.Activity;

import java.util.Map;

public class Huafubao {
	/** Code handed to onError for an unpaid request. */
	public static final int UNPAID = 1;
	private final HuafubaoListener listener;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.listener = listener;
	}

	public void setRequest(Map<String, String> request, boolean showDialog) {
		if (listener != null) {
			listener.onError(UNPAID, "未支付");
		}
	}
}
