/*
 * Runs on its own thread to slide offset back to 0 over duration, copying each Scroller step into
 * offset and requesting a redraw about every millisecond. Clearing animating elsewhere stops the
 * loop without onAnimationEnd; otherwise this task clears the flag and reports the end.
 */
package com.galdarix.android.view.readbook.animation;

final class SlideRestoreTask implements Runnable {

    private SlideAnimation owner;

    SlideRestoreTask(SlideAnimation animation) {
        this.owner = animation;
    }

    @Override
    public final void run() {

        try {
            owner.scroller.abortAnimation();
            owner.scroller.startScroll((int) owner.offset, 0, 0, 0, owner.duration);
            owner.scroller.setFinalX(0);

            while (owner.animating && owner.scroller.computeScrollOffset()) {
                owner.scroller.computeScrollOffset();
                owner.offset = owner.scroller.getCurrX();
                owner.listener.onInvalidate();

                Thread.sleep(1);
            }
            owner.scroller.abortAnimation();
            if (owner.animating) {
                owner.animating = false;
                owner.listener.onAnimationEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
