/*
 * An overlay for the reading screen. On every draw it fills the canvas with the renderer's
 * background color, then draws the text view's background bitmap at the top-left corner if there
 * is one. It reads the activity's renderer and textView fields, so both must be set before it
 * draws.
 */
package com.galdarix.android.view.readbook;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

//覆盖在阅读界面上的绘制图层
final class BookCanvasView extends View {
    private MyBookActivity activity;

    BookCanvasView(MyBookActivity rawActivity, Context context) {
        super(context);
        this.activity = rawActivity;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The fill comes after super.draw, so it covers anything the base class drew.
        super.draw(canvas);
        //用颜色renderer.backgroundColor整体填充画布
        canvas.drawColor(activity.renderer.backgroundColor);
        if (activity.textView.background != null) {
            canvas.drawBitmap(activity.textView.background, 0.0F, 0.0F, null);
        }
    }
}
