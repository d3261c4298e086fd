/*
 * A Button that keeps its initial label and a countdown state (count, stop flag, listener) shared
 * with a CountDownTask. Calling setTickerStopped builds a Handler and that task, then runs the
 * task once, while detaching from the window raises the stop flag.
 */
package com.dallanex.huafubao.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButtonAuto extends Button {
	// Package-visible so that CountDownTask can read and update the countdown state
	CharSequence originalText;
	int count = 10;
	boolean tickerStopped = false;
	CountDownListener countDownListener;
	Handler handler;
	Runnable ticker;

	public CountDownButtonAuto(Context context) {
		super(context);
		initOriginalText();
	}

	public CountDownButtonAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOriginalText();
	}

	public CountDownButtonAuto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOriginalText();
	}

	private void initOriginalText() {
		// Captures only the label present at construction; text set later is not reflected here.
		this.originalText = this.getText();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only sets the flag; nothing here removes pending callbacks from the handler.
		tickerStopped = true;
	}

	public void setCount(int count) {
		// Negative counts clamp to zero, so setCount(-3) stores 0.
		if (count < 0) {
			this.count = 0;
		} else {
			this.count = count;
		}
	}

	public void setOnCountDownListener(CountDownListener onCountDownListener) {
		this.countDownListener = onCountDownListener;
	}

	public void setTickerStopped(boolean mTickerStopped) {
		this.tickerStopped = mTickerStopped;
		// Each call replaces handler and ticker; new Handler() binds to the calling thread's
		// Looper, and ticker.run() executes synchronously on this thread.
		handler = new Handler();
		ticker = new CountDownTask(CountDownButtonAuto.this);
		ticker.run();
	}
}
