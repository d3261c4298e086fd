/*
 * Callbacks an animation uses for redraws, completion and cancelled drags.
 */
package com.galdarix.android.view.readbook.animation;

/**
 * 页面动画事件接口
 */
public interface PageAnimListener {
    /**
     * 页面重绘
     */
    void onInvalidate();

    /**
     * 动画结束
     */
    void onAnimationEnd();

    void onDragCancelled();
}
