/*
 * Stand-in for the Huafubao carrier-billing SDK's listener (the SDK can't be had here).
 */
package com.dallanex.huafubao;

public interface HuafubaoListener {
	/** Reports a failed payment; returns true when the app has handled the code itself. */
	boolean onError(int code, String message);
}
