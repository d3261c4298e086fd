/*
 * Animation listener that sets the activity's isBookmarking flag while the animation runs, then
 * hides the animated view and clears the flag when it ends.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.view.animation.Animation;

final class ReaderAnimationListener implements Animation.AnimationListener {
	private ReadMenuController menu;
	private View view;

	ReaderAnimationListener(ReadMenuController readMenuController, View view) {
		menu = readMenuController;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE, so the view keeps its layout space.
		view.setVisibility(View.INVISIBLE);
		// The flag is cleared only here; a repeat leaves it set.
		menu.activity.isBookmarking = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		menu.activity.isBookmarking = true;
	}
}
