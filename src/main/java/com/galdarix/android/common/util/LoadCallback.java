/*
 * Callback interface with two no-argument hooks, onPrepare and onComplete.
 */
package com.galdarix.android.common.util;

public interface LoadCallback {

    public void onPrepare();

    public void onComplete();
}
