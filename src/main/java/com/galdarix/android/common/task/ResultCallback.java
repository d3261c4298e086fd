/*
 * Single-method callback that receives a loaded result as a plain Object.
 */
package com.galdarix.android.common.task;

public interface ResultCallback {

	public void onLoaded(Object result);
}
