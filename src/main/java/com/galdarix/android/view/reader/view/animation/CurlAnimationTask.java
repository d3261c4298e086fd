package com.galdarix.android.view.reader.view.animation;

final class CurlAnimationTask implements Runnable {
	private CurlAnimation owner=null;
	CurlAnimationTask(CurlAnimation _owner){
		owner = _owner;
	}
	
	@Override
	public final void run() {
		try {
			// The snap-back branch reports onAnimationEnd(false), the other true; either is
			// reported only if animating is still set, so stopAnimation or a new touch down ends
			// the loop without a callback.
			if (owner._snapBack) {
				switch (owner.direction) {
					case 0 : {
						owner.animator.abortAnimation();
						// The scroll's y is irrelevant here because setTouchPoint pins direction 0
						// to 0.1.
						owner.animator.startScroll((int) owner.touchPoint.x, 0.0, -owner.viewWidth, 0.0, owner.duration);
						// Each pass feeds the animator's position through setTouchPoint, which
						// reclamps y, and requests a redraw about every millisecond until the
						// scroll finishes or animating is cleared.
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 1 : {
						owner.animator.abortAnimation();
						// Directions 1 and 2 snap back in a quarter of duration, 375 with the
						// default 1500.
						owner.animator.startScroll((int) owner.touchPoint.x, (int) owner.touchPoint.y, owner.viewWidth, 0.0, owner.duration / 4);
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 2 : {
						owner.animator.abortAnimation();
						owner.animator.startScroll((int) owner.touchPoint.x, (int) owner.touchPoint.y, owner.viewWidth, owner.viewHeight, owner.duration / 4);
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
				}
		
				owner.animator.abortAnimation();
				if (owner.animating) {
					owner.animating = false;
					owner.listener.onAnimationEnd(false);
				}
			} else {
				switch (owner.direction) {
					case 0 : {
						owner.animator.abortAnimation();
						owner.animator.startScroll((int) owner.touchPoint.x,  (int) owner.touchPoint.y,  owner.viewWidth, 0.0, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 1 : {
						owner.animator.abortAnimation();
						owner.animator.startScroll((int)  owner.touchPoint.x,  (int)  owner.touchPoint.y,  -owner.viewWidth, 0.0, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
					case 2 : {
						owner.animator.abortAnimation();
						owner.animator.startScroll((int) owner.touchPoint.x,  (int)  owner.touchPoint.y,  -owner.viewWidth,  owner.viewHeight, owner.duration);
		
						while (owner.animating) {
							if (owner.animator.computeScrollOffset()) {
								owner.setTouchPoint(owner.animator.getCurrX(), owner.animator.getCurrY());
								owner.listener.refresh();
								Thread.sleep(1);
							} else {
								break;
							}
						}
					}
					break;
				}
		
				owner.animator.abortAnimation();
				if (owner.animating) {
					owner.animating = false;
					owner.listener.onAnimationEnd(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
