/*
 * Runs on its own thread to finish a slide turn, stepping offset by one page width over duration
 * and requesting a redraw about every millisecond. Clearing animating elsewhere stops the loop,
 * and onAnimationEnd is then not reported.
 */
package com.galdarix.android.view.readbook.animation;

final class SlideCompleteTask implements Runnable {

    private SlideAnimation owner;

    SlideCompleteTask(SlideAnimation animation) {
        this.owner = animation;
    }

    @Override
    public final void run() {

        try {
            int dx;
            if (owner.forward)
                dx = -owner.width;
            else
                dx = owner.width;
            owner.scroller.abortAnimation();
            owner.scroller.startScroll((int) owner.offset, 0, dx, 0, owner.duration);
            // The end is pinned at exactly ±width whatever the start; for example, −300 with width
            // 1080 forward ends at −1080.
            owner.scroller.setFinalX(dx);

            while (owner.animating && owner.scroller.computeScrollOffset()) {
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
