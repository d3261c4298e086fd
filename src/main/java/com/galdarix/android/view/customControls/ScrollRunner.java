/*
 * Animates a TabScrollView's indicator. startScrolling starts a Scroller at the view's
 * scrollOffset and scrollStartY, moving by targetX and scrollDeltaY over 400 ms, and posts this
 * runner; targetX is a distance, not an end point. Each run copies the current X into scrollOffset
 * and, in layout mode 211, sets the indicator width to the current Y. It then invalidates and
 * reposts itself 16 ms later until the Scroller reports it is done. The view must set scrollStartY
 * and scrollDeltaY before calling startScrolling, as setTargetRow does.
 */
package com.galdarix.android.view.customControls;

import android.widget.Scroller;

/**
 * 标签头指示图要不断移动的Runner
 */
final class ScrollRunner implements Runnable {
    //自定义的TabScrollView
    private TabScrollView scrollView;
    //Scroller 控制指示标的移动
    private Scroller scroller;

    private ScrollRunner(TabScrollView scrollView) {
        this.scrollView = scrollView;
        //Scroller 用来控制指示标的移动
        this.scroller = new Scroller(this.scrollView.getContext());
    }

    /**
     * The byte argument is never read; this constructor only delegates to the private one.
     */
    ScrollRunner(TabScrollView scrollView, byte synthetic) {
        this(scrollView);
    }

    //停止滚动
    public final void stop() {
        // Ending the Scroller makes the next computeScrollOffset return false, so a pending run
        // stops reposting.
        this.scroller.abortAnimation();
    }

    //设置开始滚动的点和持续时间，由 TabScrollView.setTargetRow() 调用
    public final void startScrolling(int targetX) {
        //开始滚动
        this.scroller.startScroll(this.scrollView.scrollOffset, this.scrollView.scrollStartY,
                targetX, this.scrollView.scrollDeltaY, 400);
        //把这个runnable添加到消息队列
        this.scrollView.post(this);
    }

    @Override
    public final void run() {
        //动画未结束时更新位置，否则停止
        if (this.scroller.computeScrollOffset()) {
            //更新滚动坐标
            this.scrollView.scrollOffset = this.scroller.getCurrX();
            // In mode 211 the Scroller's Y is an indicator width, not a position. For example,
            // with tabWidth 100 and a move from row 0 to row 2, Y runs from 200 to 100 while X
            // moves by 300.
            if (this.scrollView.layoutMode == 211) {
                this.scrollView.indicatorDrawable.setBounds(0, 0, this.scroller.getCurrY(),
                        this.scrollView.getBottom() - this.scrollView.getTop());
            }
            //重绘scrollView
            this.scrollView.invalidate();
            //再添加进滚动队列当中，下一帧（16 ms）再移动
            this.scrollView.postDelayed(this, 16);
        } else {
            this.scroller.abortAnimation();
        }
    }
}
