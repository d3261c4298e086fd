/*
 * Slides or cross-fades whole page bitmaps on a Canvas. A drag sets offset directly. A release
 * starts a thread running AnimationRunnable, which animates the package-visible offset or alpha
 * fields while drawPages reads them on each redraw. A release after dragging completes or snaps
 * back depending on the fling threshold, and a release without dragging fades to the neighbouring
 * page. drawGl, recycle and setBitmaps do nothing here.
 */
package com.galdarix.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

public final class ScrollAnimation extends PageAnimation {


	/** Fling threshold. */
    private float flingThreshold = 0.0f;

    /** Scroll offset. */
    float offset = 0.0f;

    /** Animation duration (in milliseconds). */
    int duration = 600;
    
    /** Current alpha level (0..255). */
    int alpha = 0;
    
    private float downX = 0.0f;
    
    private Paint paint = new Paint();
    
    /**
     * True during a tap-triggered fade, and AnimationRunnable checks it before snapBack.
     */
    boolean fading = false;
	
	public ScrollAnimation(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        flingThreshold = viewWidth / 10;
	}

    /**
     * A new thread is started for each release, and it stops early when stopAnimation or
     * onTouchDown clears animating.
     */
    private void startScrollThread() {
        Thread anim = new Thread(new AnimationRunnable(this));
        anim.start();
    }

    @Override
    public final void stopAnimation() {
    	animating = false;
    }
    
	@Override
	public final void onTouchDown(float x, float y) {
		dragging = false;
        animating = false;
        fading = false;
        offset = 0.0f;
        downX = x;
        listener.requestRedraw();		
	}
	
	@Override
	public final void onSizeChanged(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        flingThreshold = viewWidth / 10;
	}
	
	@Override
	public final void setBitmaps(Bitmap next, Bitmap current, Bitmap prev) {}
	
	@Override
	public final void drawPages(Canvas canvas, Bitmap next, Bitmap current,
			Bitmap prev) {
        // When idle, only the current page is drawn, at the origin.
        if (!animating && !dragging) {
        	canvas.drawBitmap(current, 0, 0, null);
        } else if (fading) {
        	if (forward) {
	        	paint.setAlpha(255 - alpha);
	        	canvas.drawBitmap(current, 0, 0, paint);
	        	paint.setAlpha(alpha);
        		canvas.drawBitmap(next, 0, 0, paint);
        	} else {
	        	paint.setAlpha(255 - alpha);
	        	canvas.drawBitmap(current, 0, 0, paint);
	        	paint.setAlpha(alpha);
	        	canvas.drawBitmap(prev, 0, 0, paint);
        	}
        } else {
        	// Next is drawn one view width to the right of current and prev one width to the left.
        	// With offset -300 on a 1080 px view, next starts at 780.
        	float ofs = offset;            
	        if (forward) {
	        	canvas.drawBitmap(current, ofs, 0, null);
	        	canvas.drawBitmap(next, ofs + viewWidth, 0, null);
	        } else {
            	canvas.drawBitmap(current, ofs, 0, null);
            	canvas.drawBitmap(prev, ofs - viewWidth, 0, null);
            }
        }
	}

	@Override
	public final void drawGl(GL10 gl) {
	}
	@Override
	public final void setForward(boolean forward) {
		this.forward = forward;
	}

	@Override
	public final void recycle() {
	}

	@Override
	public final void onTouchMove(float x, float y) {
        dragging = true;
        offset = x - downX;
        // Forward keeps offset at 0 or below (leftward drags), and backward keeps it at 0 or
        // above.
        if (forward) {
        	if (offset > 0.0f) {
            	offset = 0.0f;
            }        	
        } else {
        	if (offset < 0.0f) {
            	offset = 0.0f;
            }
        }
        listener.requestRedraw();
	}

	@Override
	public final void onTouchUp(float x, float y) {
		animating = true;
		if (dragging) {
			fading = false;
			
			// With width 1080 the threshold is 108, so an offset of -90 snaps back and -400
			// completes.
			if (Math.abs(offset) < flingThreshold) {
                snapBack = true;
            } else {
            	snapBack = false;
            }
			dragging = false;
			startScrollThread();
		} else {
			snapBack = false;
			fading = true;
			alpha = 0;
			paint.setAlpha(255 - alpha);
			startScrollThread();
		}
	}
}
