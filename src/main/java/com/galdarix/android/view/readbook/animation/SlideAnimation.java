/*
 * Slide page turn. The current page moves with the finger while the next page sits beside it, with
 * a one-pixel line between them. onTouchDown records the start x, onTouchMove turns finger travel
 * into offset, and onTouchUp hands offset to a background thread that slides it back to zero or on
 * to a full page width while draw keeps reading offset.
 */
package com.galdarix.android.view.readbook.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.widget.Scroller;

/**
 * 平移翻页效果
 */
public final class SlideAnimation extends PageAnimation {
    /**
     * Page position
     */
    float offset = 0;

    /**
     * 按下时的触摸位置
     */
    private float downX = 0;
    /**
     * 回弹阈值
     */
    private float flingThreshold = 0;
    /**
     * Animating duration
     */
    protected int duration = 1000;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;

    public SlideAnimation(Context ctx, int bgColor, int lineColor, int width, int height) {
        this.bgColor = bgColor;
        this.lineColor = lineColor;
        this.width = width;
        this.height = height;
        // Both operands are int, so width 1080 gives 108; a release after dragging less than 108
        // pixels springs back.
        flingThreshold = this.width / 10;
        this.scroller = new Scroller(ctx);
    }

    @Override
    public final void onTouchDown(float x, float y) {
        this.dragging = false;
        this.animating = false;
        this.offset = 0;
        this.downX = x;
        listener.onInvalidate();
    }

    @Override
    public final void draw(final Canvas canvas, final Bitmap current, final Bitmap next, final Bitmap background) {
        canvas.drawBitmap(background, 0f, 0f, null);
        // Forward places next to the right (x = width + offset, offset ≤ 0), and backward places
        // it to the left (x = offset − width, offset ≥ 0), with the line drawn at the shared edge.
        if (animating || dragging) {
            float off = this.offset;
            if (forward) {
                canvas.drawBitmap(current, off, 0, null);
                canvas.drawBitmap(next, width + off, 0, null);
                paint.setColor(lineColor);
                canvas.drawLine(width + off - 1, 0, width + off - 1, height, paint);
            } else {
                canvas.drawBitmap(current, off, 0, null);
                canvas.drawBitmap(next, off - width, 0, null);
                paint.setColor(lineColor);
                canvas.drawLine(off + 1, 0, off + 1, height, paint);
            }
        } else
            canvas.drawBitmap(next, 0, 0, null);


        Path path = new Path();
        // 在页面区域以外绘制背景
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();

        canvas.save();
        // DIFFERENCE keeps only the area outside the 0..width × 0..height page rectangle, so the
        // background covers anything drawn beyond the page.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawBitmap(background, 0F, 0F, null);


    }

    @Override
    public final void setForward(boolean forward) {
        this.forward = forward;
    }

    @Override
    public final void onTouchMove(float x, float y) {
        this.dragging = true;
        this.offset = x - downX;
        // A forward turn allows only leftward travel and a backward turn only rightward; for
        // example, down at 500 and a move to 620 while forward gives offset 0.
        if (forward) {
            if (offset > 0) offset = 0;
        } else if (offset < 0) offset = 0;
        listener.onInvalidate();
    }

    @Override
    public final void onTouchUp(float x, float y) {
        this.animating = true;
        // A release with no move (dragging false) always runs the completing slide, even at offset
        // 0.
        if (dragging && (Math.abs(offset) < flingThreshold)) {
            this.dragging = false;
            listener.onDragCancelled();
            Thread task = new Thread(new SlideRestoreTask(this));
            task.start();
        } else {
            Thread task = new Thread(new SlideCompleteTask(this));
            task.start();
        }
    }

}
