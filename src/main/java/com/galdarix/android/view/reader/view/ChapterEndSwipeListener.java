/*
 * Touch listener that closes the chapter-end dialog on a rightward swipe. The down event records
 * the start point in fields shared on the controller, and the up event compares the movement
 * against a threshold.
 */
package com.galdarix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;

import com.galdarix.android.common.util.AppUtils;

final class ChapterEndSwipeListener implements View.OnTouchListener {
    private ReadMenuController reader;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     */
    ChapterEndSwipeListener(ReadMenuController controller) {
        this.reader = controller;
    }

    // UI触摸事件处理
    // 向右滑动足够距离时关闭章节结束对话框
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                reader.touchStartX = motionevent.getX();
                reader.touchStartY = motionevent.getY();
                // Returning false leaves the down event to the view, so ordinary clicks still
                // work.
                return false;

            case MotionEvent.ACTION_UP:
                float f = Math.abs(motionevent.getY() - reader.touchStartY);
                float f1 = motionevent.getX() - reader.touchStartX;
                // The threshold is 20% of the screen width with integer division: a width of 1080
                // gives 2160/10 = 216 px. The swipe must also be more horizontal than vertical, so
                // dx 300 with dy 120 passes, but dx 300 with dy 350 fails.
                if (f1 > (AppUtils.getScreenWidth() << 1) / 10 && f < f1) {
                    reader.chapterEndDialog.cancel();
                    return true;
                }
                break;
        }
        return false;
    }
}
