/*
 * Application subclass whose onCreate stores itself as the static instance, starts a
 * ProcessWatcher thread, constructs a CrashHandler and initializes the purchase SDK, printing any
 * exception from that setup. It also holds process-wide static settings and a lazily created
 * ObservableState cache.
 */
package com.galdarix.android.common.application;

import android.app.Application;

import com.galdarix.android.common.exception.CrashHandler;
import com.galdarix.android.model.ObservableState;

import mm.purchasesdk.Purchase;

public class ApplicationData extends Application {
	public static ApplicationData instance;
	private static ObservableState cache;
	public static String channelId = "";
	public static boolean fullScreen = false;
	public static byte[] data = null;
	/**
	 * These flags are read and written by ProcessWatcher's polling loop; holdEnabled starts true
	 * so the first foreground-to-background change is not logged.
	 */
	boolean foreground = false;
	boolean backgrounded = false;
	boolean holdEnabled = true;

	/**
	 * Creates the cache on the first call; later calls return that same object, since nothing else
	 * assigns it.
	 */
	public static ObservableState getCache() {
		if (cache == null) {
			cache = new ObservableState();
		}
		return cache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ProcessWatcher processWacher = new ProcessWatcher(this);
		processWacher.start();
		new CrashHandler();
		try {
			Purchase purchase = Purchase.getInstance();
			purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
			purchase.init(this, new PurchaseEventListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
