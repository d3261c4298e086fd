/*
 * Stand-in for the MM billing SDK (the SDK can't be had here): it takes the app's setup and
 * answers every order unpaid through the listener, unless a test's own call has set paid with
 * setPaid(true).
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	/** Code handed to onBillingFinish for an order that is not paid. */
	public static final int UNPAID = 401;
	/** Code handed to onBillingFinish for an order a test has set paid. */
	public static final int PAID = 102;
	private static Purchase instance;
	private static boolean paid = false;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: whether the next orders count as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(paid ? PAID : UNPAID, paid ? new HashMap() : null);
	}
}
