/*
 * Animates a vertical page slide. Touch down records the start y, moves set a clamped vertical
 * offset, and touch up hands the offset to a background runnable that either returns it to zero or
 * carries it a full page height. draw renders both pages shifted by that offset, with a separator
 * line where they meet; scrollOffset is package-visible and written by those runnables.
 */
package com.galdarix.android.view.readbook.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Scroller;

public final class SlidePageAnimation extends PageAnimation {
	
	float scrollOffset = 0.0f;
	
	private float touchDownY = 0.0f;
	
	private float swipeThreshold = 0.0f;
	
	protected int animationDuration = 1000;
	
	private Paint paint = null;
	
	private int lineColor = 0;
	
	public SlidePageAnimation(Context context, int bgColor, int lineColor, int width, int height) {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.bgColor = bgColor;
		this.lineColor = lineColor;
		
		this.width = width;
		this.height = height;
		
		// Minimum drag that turns the page: width 1080 gives 108.
		this.swipeThreshold = this.width / 10;
		
		this.scroller = new Scroller(context);
	}
	
	@Override
	public void onTouchDown(float x, float y) {
		this.dragging = false;
		this.animating = false;
		this.scrollOffset = 0.0f;
		this.touchDownY = y;
		this.listener.onInvalidate();
	}
	
	@Override
	public void draw(Canvas canvas, Bitmap page1, Bitmap page2, Bitmap bg) {
		if (bg != null) {
			canvas.drawBitmap(bg, 0, 0, null);
		}
		else {
			this.paint.setColor(this.bgColor);
			canvas.drawRect(0, 0, this.width, this.height, this.paint);
		}

		if (!this.animating && !this.dragging) {
			canvas.drawBitmap(page2, 0, 0, null);
		} 
		else {
			float offset = this.scrollOffset;
			
			// Forward puts page2 below page1: height 1920 and offset -500 place page2's top at
			// 1420 and the line at 1419.
			if (this.forward) {
				canvas.drawBitmap(page1, 0, offset, this.paint);
				canvas.drawBitmap(page2, 0, this.height + offset, this.paint);
				this.paint.setColor(this.lineColor);
				canvas.drawLine(0, this.height + offset - 1, this.width, this.height + offset - 1, this.paint);
			} 
			else {
				canvas.drawBitmap(page1, 0, offset, this.paint);
				canvas.drawBitmap(page2, 0, offset - this.height, this.paint);
				this.paint.setColor(this.lineColor);
				canvas.drawLine(0, offset + 1, this.width, offset + 1, this.paint);
			}
		}
	}
	
	@Override
	public void setForward(boolean forward) {
		this.forward = forward;
	}
	
	@Override
	public void onTouchMove(float x, float y) {
		this.dragging = true;
		this.scrollOffset = y - this.touchDownY;
		
		// Forward drags may only go up (offset at most 0), backward ones only down.
		if (this.forward) {
			if (this.scrollOffset > 0) this.scrollOffset = 0;
		} 
		else {
			if (this.scrollOffset < 0) this.scrollOffset = 0;
		}
		
		this.listener.onInvalidate();
	}
	
	@Override
	public void onTouchUp(float x, float y) {
		// Set before either thread starts, since both loop only while it is true.
		this.animating = true;
		this.scrollOffset = y - this.touchDownY;
		if (this.forward) {
			if (this.scrollOffset > 0) this.scrollOffset = 0;
		} 
		else {
			if (this.scrollOffset < 0) this.scrollOffset = 0;
		}
		
		// A short drag springs back instead of turning the page
		if (this.dragging && Math.abs(this.scrollOffset) < this.swipeThreshold) {
			this.dragging = false;
			this.listener.onDragCancelled();
			VerticalResetRunnable task = new VerticalResetRunnable(this);
			new Thread(task).start();
		} 
		else {
			// A touch up with no move (dragging false) also lands here and turns the page whatever
			// the offset; with threshold 108, a drag of -50 springs back and -200 turns.
			VerticalSnapRunnable task = new VerticalSnapRunnable(this);
			new Thread(task).start();
		}
	}
}
