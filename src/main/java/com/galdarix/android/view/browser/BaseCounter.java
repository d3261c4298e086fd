/*
 * Holds a total and a current count for subclasses; reset does nothing at this level.
 */
package com.galdarix.android.view.browser;

public class BaseCounter {

	protected int total;
	protected int current;
	
	public BaseCounter(int total) {
		this.total = total;
	}

	public void reset() {
	}
	
}
