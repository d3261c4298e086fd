/*
 * Counts finished jobs. Once the count reaches the total, it calls finishTiming and shuts the
 * executor down.
 */
package com.galdarix.android.common.task;

import com.galdarix.android.view.browser.BaseCounter;
import com.galdarix.android.view.browser.BrowserCallbacks;

import java.util.concurrent.ExecutorService;

final class ShutdownCounter extends BaseCounter {
	private BrowserCallbacks callback;
	private ExecutorService executor;

	ShutdownCounter(int total, BrowserCallbacks callback, ExecutorService executor) {
		super(total);
		this.callback = callback;
		this.executor = executor;
	}

	@Override
	public final synchronized void reset() {
		this.current++;
		if (this.current == this.total) {
			this.callback.finishTiming();
			this.executor.shutdown();
		}
	}
}
