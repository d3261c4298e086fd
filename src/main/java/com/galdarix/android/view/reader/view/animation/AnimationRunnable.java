/*
 * Runs one scroll animation on its own thread for a ScrollAnimation, reading and writing that
 * owner's package-visible fields directly. The owner's flags choose the mode: fading ramps alpha
 * from 0 to 255, snapBack eases offset back to 0, and otherwise offset eases to minus or plus the
 * view width. Each mode polls the owner's EaseAnimator about once a millisecond and requests a
 * redraw after every step. The loop ends early once the owner's animating flag is cleared.
 */
package com.galdarix.android.view.reader.view.animation;

final class AnimationRunnable implements Runnable {

	private ScrollAnimation owner;
	AnimationRunnable(ScrollAnimation owner) {
		this.owner = owner;
	}	

	@Override
	public final void run() {
		try {
            if (owner.fading) {
                /*
                 * Fading page replacement.
                 */
                owner.animator.finish();
                // Alpha rises from 0 to 255 while drawPages paints the current page at 255 minus
                // alpha, so the two pages cross-fade.
                owner.animator.startSingle(0.0, 255.0, owner.duration);
                while (owner.animating && owner.animator.update()) {                	
                	owner.alpha = (int) owner.animator.getCurrentX();
                	owner.listener.requestRedraw();
                    Thread.sleep(1);
                }
                owner.animator.finish();
                // animating is already false here if stopAnimation or onTouchDown cleared it
                // during the run, and then no finish event is sent.
                if (owner.animating) {
                	owner.animating = false;
                	owner.listener.onFlipFinished(true);
                }
            } else if (owner.snapBack) {
                /*
                 * Snap back.
                 */
                owner.animator.finish();
                // The offset is truncated to an int and eased back to 0, and the event at the end
                // reports false.
                owner.animator.startSingle((int) owner.offset, 0.0, owner.duration);
                while (owner.animating && owner.animator.update()) {                
                	owner.animator.update();
                	owner.offset = (float) owner.animator.getCurrentX();
                	owner.listener.requestRedraw();
                    Thread.sleep(1);
                }
                owner.animator.finish();
                if (owner.animating) {
                	owner.animating = false;
                	owner.listener.onFlipFinished(false);
                }
            } else {
            	/*
                 * Flip page.
                 */
                int to = 0;
                if (owner.forward) {
                    // A forward flip pushes current off to the left. On a 1080 px view the offset
                    // ends at -1080, which puts next at x 0 in drawPages.
                    to = -owner.viewWidth;
                } else {
                	to = owner.viewWidth;
                }
                owner.animator.finish();
                owner.animator.startSingle((int) owner.offset, to, owner.duration);
                while (owner.animating && owner.animator.update()) {                	
                	owner.offset = (float) owner.animator.getCurrentX();
                	owner.listener.requestRedraw();
                    Thread.sleep(1);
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
