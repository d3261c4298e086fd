/*
 * Closes a bookmark panel that was opened from a book when the user swipes left. It records where
 * the finger went down and, on release, dismisses the panel if the move was long enough and mostly
 * horizontal. Panels opened elsewhere return false for every event, so their touches pass on.
 */
package com.galdarix.android.view.readbook.view;

import android.view.MotionEvent;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class SwipeBackTouchListener implements View.OnTouchListener {

    private BookmarkPanel panel;

    SwipeBackTouchListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (panel.fromBookActivity) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    panel.touchDownX = event.getX();
                    panel.touchDownY = event.getY();
                    // 列表不处于抛动状态时拦截触摸
                    if (2 != panel.scrollStateCode) {
                        // Claiming ACTION_DOWN is what lets the matching ACTION_UP reach this
                        // listener.
                        result = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float absY = Math.abs(event.getY() - panel.touchDownY);
                    float hor = panel.touchDownX - event.getX();
                    // (screenWidth << 1) / 10 is a fifth of the width in integer maths: a width of
                    // 1080 gives 216, so a 250 px leftward move with less than 250 px of vertical
                    // drift closes the panel.
                    if (hor > (AppUtils.getScreenWidth() << 1) / 10
                            && absY < hor) {
                        // 向左滑动超过屏幕宽度的五分之一且以水平方向为主时关闭
                        ErrorLogger.INSTANCE.appendLog("[READ-V-D-BACK]", false);
                        panel.dismissPanel();
                        result = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
            }
        }
        return result;
    }

}
