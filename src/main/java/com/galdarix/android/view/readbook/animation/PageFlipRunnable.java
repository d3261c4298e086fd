/*
 * Drives a page-curl finish on its own thread. The CurlAnimation's touchRegion picks a Scroller
 * target, then each Scroller step is copied into the touch point and the listener is asked to
 * redraw. The loop stops when the Scroller is done or when another thread clears animating. The
 * Scroller is then stopped, and onAnimationEnd fires only if animating was still set.
 */
package com.galdarix.android.view.readbook.animation;

final class PageFlipRunnable implements Runnable {
	
	private CurlAnimation animation = null;
	
	PageFlipRunnable(CurlAnimation anim) {
		this.animation = anim;
	}
	
	@Override
	public final void run() {
		try {
			// A touchRegion other than 0, 1 or 2 runs no scroll and goes straight to the ending
			// below.
			switch (this.animation.touchRegion) {
			case 0:
				this.animation.scroller.abortAnimation();
				this.animation.scroller.startScroll((int) this.animation.touchPoint.x, (int) this.animation.touchPoint.y, 
									((3 * this.animation.width) / 2), 0, this.animation.duration);
				// setFinalX replaces the end that startScroll derived from its delta: width 1000
				// and touch x 800 give a delta end of 2300, but the scroll now ends at 1500.
				this.animation.scroller.setFinalX((3 * this.animation.width) / 2);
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
									-this.animation.width, 0, this.animation.duration);
				this.animation.scroller.setFinalX(-this.animation.width);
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
									-this.animation.width, this.animation.height, this.animation.duration);
				this.animation.scroller.setFinalX(-this.animation.width);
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
