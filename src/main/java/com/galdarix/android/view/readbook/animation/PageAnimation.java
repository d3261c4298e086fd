/*
 * Holds the state shared by page-turn animations: page size, background color, direction, the
 * animating and dragging flags, a Scroller and a listener. Subclasses are driven by onTouchDown,
 * onTouchMove and onTouchUp and paint through draw. setListener has to come first, because the
 * shown subclasses call the listener from their touch methods.
 */
package com.galdarix.android.view.readbook.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Scroller;

/**
 * 翻页动画抽象类
 */
public abstract class PageAnimation {
    /**
     * 控制器
     */
    protected Scroller scroller;
    /**
     * Screen
     */
    protected int width, height;
    /**
     * Background color
     */
    protected int bgColor = Color.WHITE;
    /**
     * Page turn direction
     */
    protected boolean forward = true;
    /**
     * Animating
     */
    protected boolean animating = false;
    /**
     * dragging
     */
    protected boolean dragging = false;

    protected PageAnimListener listener;

    public abstract void onTouchDown(float x, float y);

    public abstract void draw(Canvas canvas, Bitmap current, Bitmap next, Bitmap background);

    public final void setListener(PageAnimListener listener) {
        this.listener = listener;
    }

    public abstract void setForward(boolean forward);

    public abstract void onTouchMove(float x, float y);

    public abstract void onTouchUp(float x, float y);
}
