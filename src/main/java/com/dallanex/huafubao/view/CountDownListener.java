package com.dallanex.huafubao.view;

/**
 * Told by CountDownTask when a CountDownButtonAuto's countdown has ended or was stopped.
 */
public interface CountDownListener {
	/**
	 * Called after the button's label is back to originalText, both when the count reaches 0 and
	 * when the ticker is stopped.
	 */
	void onCountDownFinished();
}
