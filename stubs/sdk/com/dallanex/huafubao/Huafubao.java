/*
 * Stand-in for the Huafubao carrier-billing SDK (the SDK can't be had here). No SMS is sent and
 * no payment is made: every request is answered unpaid through the listener's onError, unless a
 * test's own call has set paid with setPaid(true).
 */
package com.dallanex.huafubao;

import android.app.Activity;

import java.util.Map;

public class Huafubao {
	/** Code handed to onError for an unpaid request. */
	public static final int UNPAID = 1;
	private static boolean paid = false;
	private static Map<String, String> lastRequest;
	private final HuafubaoListener listener;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.listener = listener;
	}

	/** For tests only: whether the next requests count as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The order data of the last request, for tests. */
	public static Map<String, String> getLastRequest() {
		return lastRequest;
	}

	public void setRequest(Map<String, String> request, boolean showDialog) {
		lastRequest = request;
		if (!paid && listener != null) {
			listener.onError(UNPAID, "未支付");
		}
	}
}
