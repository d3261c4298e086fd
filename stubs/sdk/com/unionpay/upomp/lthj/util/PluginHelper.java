/*
 * Stand-in for the UnionPay card-payment plug-in (the plug-in can't be had here). It opens no
 * payment screen and takes no money: the request is kept for tests and never comes back paid.
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;

public class PluginHelper {
	private static Bundle lastRequest;

	public static void LaunchPlugin(Activity activity, Bundle param) {
		lastRequest = param;
	}

	/** The parameters of the last launch, for tests. */
	public static Bundle getLastRequest() {
		return lastRequest;
	}
}
