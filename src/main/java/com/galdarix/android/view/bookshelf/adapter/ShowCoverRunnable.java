/*
 * Posted to the UI thread by ShelfCoverObserver, it makes the observer's view visible and skips a
 * null view.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

final class ShowCoverRunnable implements Runnable {
	private ShelfCoverObserver observer;

	ShowCoverRunnable(ShelfCoverObserver observer_) {
		super();
		observer = observer_;
	}

	@Override
	public final void run() {
		if (observer.coverView != null) {
			observer.coverView.setVisibility(View.VISIBLE);
		}
	}
}
