/*
 * Receives page animation events for a BookView2D. Redraw requests refresh the page view directly.
 * A finished flip posts a BookView2DPageSwapTask to the activity's main looper, so the bitmap swap
 * and the model move run on the main thread.
 */
package com.galdarix.android.view.reader.view;

import android.os.Handler;

import com.galdarix.android.view.reader.view.animation.PageAnimationListener;

final class BookView2DPageListener implements PageAnimationListener {
	
	/**
	 * Package-visible so BookView2DPageSwapTask can reach the view through this listener.
	 */
	final BookView2D view;
	
	BookView2DPageListener(BookView2D agent) {
		this.view = agent;
	}

	@Override
	public final void requestRedraw() {
    	view.refreshPageView(false);
	}

	@Override
	public final void onFlipFinished(boolean turningForward) {
		//页面翻转动画结束
        Handler handler = new Handler(view.bookActivity.getMainLooper());
        // The flag is passed on, but the swap task reads the actual direction from the view's own
        // turningForward field.
        handler.post(new BookView2DPageSwapTask(this, turningForward));
	}

	@Override
	public final void onAnimationStop() {
	}

}
