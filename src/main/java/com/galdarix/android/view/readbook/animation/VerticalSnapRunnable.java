/*
 * Finishes a SlidePageAnimation page turn on its own thread by scrolling scrollOffset a full page
 * height, up for forward and down for backward, redrawing at each step.
 */
package com.galdarix.android.view.readbook.animation;

final class VerticalSnapRunnable implements Runnable {
	
	private SlidePageAnimation animation = null;
	
	VerticalSnapRunnable(SlidePageAnimation anim) {
		this.animation = anim;
	}

	@Override
	public final void run() {
		try {
			int destY;
			
			if (this.animation.forward) destY = -this.animation.height;
			else destY = this.animation.height;
			
			this.animation.scroller.abortAnimation();
			this.animation.scroller.startScroll(0, (int) this.animation.scrollOffset, 0, destY, this.animation.animationDuration);
			// The end becomes exactly destY: height 1920, offset -300 and forward would end at
			// -2220 from the delta, but stop at -1920.
			this.animation.scroller.setFinalY(destY);
	
			while (this.animation.animating && this.animation.scroller.computeScrollOffset()) {
				this.animation.scrollOffset = this.animation.scroller.getCurrY();
				this.animation.listener.onInvalidate();
	
				Thread.sleep(1);
			}
	
			this.animation.scroller.abortAnimation();
	
			if (this.animation.animating) {
				this.animation.animating = false;
				this.animation.listener.onAnimationEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
