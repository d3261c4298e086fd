/*
 * Runs the page-swap finish of a CurlAnimation on its own thread, in the same shape as the flip.
 * touchRegion chooses a Scroller target, each Scroller step gives one touch-point update and
 * redraw, and the end clears animating and calls onAnimationEnd once if nothing cleared it first.
 */
package com.galdarix.android.view.readbook.animation;

final class PageSwapRunnable implements Runnable {
	
	private CurlAnimation animation = null;
	
	PageSwapRunnable(CurlAnimation anim) {
		this.animation = anim;
	}
	
	@Override
	public final void run() {
		try {
			switch (this.animation.touchRegion) {
			case 0:
				this.animation.scroller.abortAnimation();
				// Region 0 starts from y 0 rather than the touch y and slides to minus width over
				// the full duration.
				this.animation.scroller.startScroll((int) this.animation.touchPoint.x, 0, -this.animation.width, 
									0, this.animation.duration);
				this.animation.scroller.setFinalX(-this.animation.width);
				this.animation.scroller.setFinalY(0);
	
				while (this.animation.animating && this.animation.scroller.computeScrollOffset()) {
					this.animation.updateTouchPoint(this.animation.scroller.getCurrX(), this.animation.scroller.getCurrY());
					this.animation.listener.onInvalidate();
	
					Thread.sleep(1);
				}
				
				break;
	
			case 1:
				this.animation.scroller.abortAnimation();
				this.animation.scroller.startScroll((int) this.animation.touchPoint.x, (int) this.animation.touchPoint.y, 
									this.animation.width, 0, this.animation.duration/4);
				this.animation.scroller.setFinalX(this.animation.width);
				this.animation.scroller.setFinalY(0);
	
				while (this.animation.animating && this.animation.scroller.computeScrollOffset()) {
					this.animation.updateTouchPoint(this.animation.scroller.getCurrX(), this.animation.scroller.getCurrY());
					this.animation.listener.onInvalidate();
	
					Thread.sleep(1);
				}
	
				break;
	
			case 2:
				this.animation.scroller.abortAnimation();
				this.animation.scroller.startScroll((int) this.animation.touchPoint.x, (int) this.animation.touchPoint.y, 
									 this.animation.width, this.animation.height, this.animation.duration/4);
				// setFinalX and setFinalY make the end absolute, so the touch position only sets
				// where the scroll starts.
				this.animation.scroller.setFinalX(this.animation.width);
				this.animation.scroller.setFinalY(this.animation.height);
	
				while (this.animation.animating && this.animation.scroller.computeScrollOffset()) {
					this.animation.updateTouchPoint(this.animation.scroller.getCurrX(), this.animation.scroller.getCurrY());
					this.animation.listener.onInvalidate();
	
					Thread.sleep(1);
				}
	
				break;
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
