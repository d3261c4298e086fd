/*
 * Holds the state shared by page animations such as ScrollAnimation and CurlAnimation. That state
 * is the three page sprites, the direction and phase flags, the view size, one EaseAnimator and
 * the listener that receives redraw and finish events. Subclasses turn touch events into animator
 * runs and draw through either drawPages on a Canvas or drawGl on GL.
 */
package com.galdarix.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public abstract class PageAnimation {

	protected PageSprite nextPage;
	protected PageSprite currentPage;
	protected PageSprite prevPage;
	
	protected boolean forward = true;
    protected boolean animating = false;
    protected boolean dragging = false;

	protected boolean flipping = false;
	
	protected boolean snapBack = false;
	protected boolean drawPending = false;
	
	protected RectF pageRect = new RectF();
    protected RectF viewRect = new RectF();
   
    protected EaseAnimator animator = new EaseAnimator();

    protected float progress = 0.0f;
    
    protected int viewWidth;
    protected int viewHeight;
	
    /**
     * Must be set with setListener before touch events arrive, because subclasses call it without
     * a null check.
     */
    protected PageAnimationListener listener;
    
	public abstract void onSizeChanged(int width, int height);
	public abstract void onTouchDown(float x, float y);
	public abstract void onTouchMove(float x, float y);
	/**
	 * 停止滚动的动画
	 */
	public abstract void stopAnimation();
	public abstract void onTouchUp(float x, float y);
	public abstract void setForward(boolean forward);
	
	public abstract void setBitmaps(Bitmap next, Bitmap current, Bitmap prev);
	public abstract void recycle();
	public abstract void drawPages(Canvas canvas, Bitmap next, Bitmap current, Bitmap prev);
	public abstract void drawGl(GL10 gl);
	
	public void setListener(PageAnimationListener listener) {
		this.listener = listener;
	}
}
