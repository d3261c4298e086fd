/*
 * Stand-in for the MM billing SDK (the SDK can't be had here): it takes the app's setup and
 * answers every order unpaid through the listener.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	/** Code handed to onBillingFinish for an order that is not paid. */
	public static final int UNPAID = 401;
	private static Purchase instance;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(UNPAID, null);
	}
}
