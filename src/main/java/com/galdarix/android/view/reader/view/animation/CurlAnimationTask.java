/*
 * Drives a page-curl flip to its end on its own thread by moving the shared touch point of the
 * owning PageCurlAnimation toward a target chosen from its snapBack flag and direction. Each
 * branch restarts the owner's animator from the current touch point. It then steps the animator,
 * copies the interpolated position back through setTouchPoint and asks the listener to redraw. The
 * loop stops when the animator has no further update or when animating is cleared elsewhere, so
 * those owner fields are shared with the touch-handling code.
 */
package com.galdarix.android.view.reader.view.animation;

final class CurlAnimationTask implements Runnable {
	/**
	 * The animation whose fields this task reads and writes directly.
	 */
	private PageCurlAnimation owner=null;
	CurlAnimationTask(PageCurlAnimation _owner){
		owner = _owner;
	}
	
	@Override
	public final void run() {
		try {
			// The snap-back branch reports onFlipFinished(false), the other true; either is
			// reported only if animating is still set, so stopAnimation or a new touch down ends
			// the loop without a callback.
			if (owner.snapBack) {
				// Snap-back targets shift the point left by viewWidth. Case 0 also pins y to 0 at
				// both ends: touch x 300 with width 1080 runs from (300, 0) to (-780, 0). Any
				// direction other than 0, 1 or 2 skips animation and goes straight to the
				// callback.
				switch (owner.direction) {
					case 0 : {
						// Ending any earlier run before start lets the shared animator be reused.
						owner.animator.finish();
						owner.animator.start((int) owner.touchPoint.x, 0.0, (int) owner.touchPoint.x - owner.viewWidth, 0.0, owner.duration);
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 1 : {
						owner.animator.finish();
						// Cases 1 and 2 run at a quarter of duration, so a duration of 400 gives
						// 100.
						owner.animator.start((int) owner.touchPoint.x, (int) owner.touchPoint.y, (int) owner.touchPoint.x + owner.viewWidth, (int) owner.touchPoint.y, owner.duration / 4);
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 2 : {
						owner.animator.finish();
						owner.animator.start((int) owner.touchPoint.x, (int) owner.touchPoint.y, (int) owner.touchPoint.x + owner.viewWidth, (int) owner.touchPoint.y + owner.viewHeight, owner.duration / 4);
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
				}
		
				// The animator is also finished when the loop exited because animating was
				// cleared.
				owner.animator.finish();
				if (owner.animating) {
					owner.animating = false;
					owner.listener.onFlipFinished(false);
				}
			} else {
				switch (owner.direction) {
					case 0 : {
						owner.animator.finish();
						// Completing a case 0 flip moves the point right by viewWidth and keeps y
						// unchanged.
						owner.animator.start((int) owner.touchPoint.x,  (int) owner.touchPoint.y,  (int) owner.touchPoint.x + owner.viewWidth, (int) owner.touchPoint.y, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 1 : {
						owner.animator.finish();
						owner.animator.start((int)  owner.touchPoint.x,  (int)  owner.touchPoint.y,  (int) owner.touchPoint.x - owner.viewWidth, (int) owner.touchPoint.y, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 2 : {
						owner.animator.finish();
						// Case 2 moves the point left by viewWidth and down by viewHeight.
						owner.animator.start((int) owner.touchPoint.x,  (int)  owner.touchPoint.y,  (int) owner.touchPoint.x - owner.viewWidth,  (int) owner.touchPoint.y + owner.viewHeight, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.update()) {
								owner.setTouchPoint(owner.animator.getCurrentX(), owner.animator.getCurrentY());
								owner.listener.requestRedraw();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
				}
		
				owner.animator.finish();
				if (owner.animating) {
					owner.animating = false;
					owner.listener.onFlipFinished(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
