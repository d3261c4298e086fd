/*
 * Springs a SlidePageAnimation back to rest on its own thread, copying each Scroller y into
 * scrollOffset and redrawing until done or until animating is cleared.
 */
package com.galdarix.android.view.readbook.animation;

final class VerticalResetRunnable implements Runnable {
	
	private SlidePageAnimation animation = null;
	
	VerticalResetRunnable(SlidePageAnimation anim) {
		this.animation = anim;
	}

	@Override
	public final void run() {
		try {
			this.animation.scroller.abortAnimation();
			this.animation.scroller.startScroll(0, (int) this.animation.scrollOffset, 0, 0, this.animation.animationDuration);
			// The motion comes only from setFinalY: an offset of -50 with delta 0 would stay put,
			// but the end is now 0.
			this.animation.scroller.setFinalY(0);
	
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
