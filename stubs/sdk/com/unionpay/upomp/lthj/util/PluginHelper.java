/*
 * Stand-in for the UnionPay card-payment plug-in (the plug-in can't be had here). It opens no
 * payment screen and takes no money: the request never comes back paid.
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;

public class PluginHelper {

	public static void LaunchPlugin(Activity activity, Bundle param) {
	}
}
