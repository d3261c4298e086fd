/*
 * Raises the reading activity's isBookmarking flag when an animation starts and lowers it when the
 * animation ends, so other code can test the flag while the animation plays.
 */
package com.galdarix.android.view.reader.view;

import android.view.animation.Animation;

/**
 * Marks the reader as animating while the animation runs.
 */
final class AnimationFlagListener implements Animation.AnimationListener{
	/**
	 * Owner whose activity holds the isBookmarking flag.
	 */
	private ReadMenuController panel;
	
	AnimationFlagListener(ReadMenuController panel) {
		this.panel = panel;
	}
	
	
	@Override
	public final void onAnimationEnd(Animation arg0) {
		panel.activity.isBookmarking = false;
	}
    
	@Override
	public final void onAnimationRepeat(Animation arg0) {}
	
	@Override
	public final void onAnimationStart(Animation arg0) {
		panel.activity.isBookmarking = true;
	}
}
