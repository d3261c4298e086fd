/*
 * Three hooks that a browser screen implements for account sync, end of timing and page refresh.
 */
package com.galdarix.android.view.browser;

public interface BrowserCallbacks {

	public void syncAccount();

	public void finishTiming();

	public void refreshPage();

}
