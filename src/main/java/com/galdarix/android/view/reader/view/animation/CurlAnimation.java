/*
 * Drives a GL page effect over three PageSprite meshes held in currentPage, nextPage and prevPage.
 * A drag slides the next and prev meshes sideways through updatePageRects, and the release then
 * animates that slide to completion or back. A release without a drag starts a "turning"
 * cross-fade in which next fades out and prev fades in. drawGl advances the shared EaseAnimator
 * once per frame. When the animator is done, drawGl rotates the sprite references, lays them out
 * again and reports onFlipFinished and onAnimationStop to the listener. Geometry is in GL units,
 * with the page spanning -1 to 1 vertically.
 */
package com.galdarix.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * Page curl animation.
 */
public final class CurlAnimation extends PageAnimation {
	
	/**
	 * Drag distance in pixels. onTouchMove makes it non-negative for both directions and caps it
	 * at the view width minus the viewRect insets.
	 */
	private int offsetX = 0;
	private float downX = 0.0f;
	
	/**
	 * At release a drag must reach this many pixels to complete; shorter drags snap back. It is a
	 * tenth of the width by integer division, so 1080 gives 108.
	 */
	private float flingThreshold = 0.0f;
	
    /**
     * Parking rect for the current page: the same x span as pageRect but y from 2 to 4, outside
     * the -1..1 band that pageRect covers.
     */
    private RectF restRect = new RectF();
    
    private long duration = 600;
    /**
     * Cross-fade progress from 0 to 100 while turning. It sets next's alpha to 100 minus progress
     * and prev's alpha to progress.
     */
    private int progress2 = 0;
    
    /**
     * True for the tap-triggered cross-fade and false for a drag-driven slide. drawGl uses it to
     * choose both the update path and the GL draw setup.
     */
    private boolean turning = false;
    
	private RectF nextRect = new RectF();
	private RectF prevRect = new RectF();
	
	public CurlAnimation(int viewWidth, int viewHeight,
    		PageSprite current, PageSprite next, PageSprite prev) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        flingThreshold = viewWidth / 10;
        currentPage = current;
        nextPage = next;
        prevPage = prev;
        layoutPages();
    }
	
	/**
	 * Maps the view's aspect ratio to GL units. For example, 1080x1920 gives an aspect of 0.5625,
	 * so x spans -0.5625..0.5625 and y spans -1..1. Next and prev are then set on pageRect and
	 * current on restRect, and every mesh is rebuilt.
	 */
	private void layoutPages() {
		float aspect = (float) viewWidth / viewHeight;
		
		pageRect.top = 1.0f;
        pageRect.bottom = -1.0f;
        pageRect.left = -aspect;
        pageRect.right = aspect;
		
        restRect.set(pageRect);
        restRect.top = 4.0f;
        restRect.bottom = 2.0f;
        
        nextRect.set(pageRect);
        prevRect.set(pageRect);
        
        currentPage.setRect(restRect);
        currentPage.buildMesh();
        currentPage.updateMesh();
        
        prevPage.setRect(pageRect);
        prevPage.buildMesh();
        prevPage.updateMesh();
        
        nextPage.setRect(pageRect);
        nextPage.buildMesh();
        nextPage.updateMesh();
	}
	
	private void updatePageRects() {
		// Converts pixels to GL units, with viewHeight mapping to 2 units. With viewHeight 1920,
		// viewRect.right 0 and offsetX 480, f = 2 * 480 / 1920 = 0.5.
		float f = 2.0f * (offsetX + viewRect.right) / viewHeight;
		// Forward: next slides left by f and prev sits directly to its right. With aspect 0.5625
		// and f 0.5, next spans -1.0625..0.0625 and prev spans 0.0625..1.1875.
		if (forward) {
			nextRect.left = pageRect.left - f;
			nextRect.right = pageRect.right - f;
			nextPage.setRect(nextRect);
			nextPage.buildMesh();
			nextPage.updateMesh();
			
			prevRect.left = nextRect.right;
			prevRect.right = 3.0f * pageRect.right - f;
			prevPage.setRect(prevRect);
			prevPage.buildMesh();
			prevPage.updateMesh();
		} else {
			// Backward: prev slides right by f from pageRect, and next sits one page width (2 *
			// aspect) to its left.
			nextRect.left = 3.0f * pageRect.left + f;
			nextRect.right = pageRect.left + f;
			nextPage.setRect(nextRect);
			nextPage.buildMesh();
			nextPage.updateMesh();
			
			prevRect.left = pageRect.left + f;
			prevRect.right = f + pageRect.right;
			prevPage.setRect(prevRect);
			prevPage.buildMesh();
			prevPage.updateMesh();
		}
		listener.requestRedraw();
	}
	
	@Override
	public final void stopAnimation() {
		animating = false;
	}

    @Override
    public final void onTouchDown(float x, float y) {
        // Cancels any running animation and resets the drag and fade state. All sprites return to
        // full alpha with visible cleared until a release picks a mode.
        dragging = false;
        animating = false;
        offsetX = 0;
        downX = x;
        
        turning = false;
        progress2 = 0;
        flipping = false;
        
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        
        nextPage.visible = false;
        prevPage.visible = false;
        currentPage.visible = false;
    }

    @Override
    public final void onSizeChanged(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // Same tenth-of-width rule as the constructor.
        this.flingThreshold = viewWidth / 10;
        
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        
        nextPage.visible = false;
        prevPage.visible = false;
        currentPage.visible = false;
        
        // Meshes are rebuilt for the new aspect ratio before the sprites are refreshed.
        layoutPages();
        
        if (currentPage != null) {
        	currentPage.refresh();
        }
        
        if (nextPage != null) {
        	nextPage.refresh();
        }
        
        if (prevPage != null) {
        	prevPage.refresh();
        }
    }

    @Override
    public final void setBitmaps(Bitmap next, Bitmap current, Bitmap prev) {
    	// Only non-null bitmaps replace a sprite's bitmap, and each replaced sprite is also given
    	// a null clip rect.
    	if (nextPage != null && next != null) {
    		nextPage.setBitmap(next);
    		nextPage.setClipRect((RectF) null);
    	}
    	if (currentPage != null && current != null) {
    		currentPage.setBitmap(current);
    		currentPage.setClipRect((RectF) null);
    	}
    	if (prevPage != null && prev != null) {
    		prevPage.setBitmap(prev);
    		prevPage.setClipRect((RectF) null);
    	}        
    }
	
    /**
     * Drawing for this animation happens in drawGl, so the Canvas path paints nothing.
     */
    @Override
	public final void drawPages(Canvas canvas, Bitmap next, Bitmap current,
			Bitmap prev) {
		
	}

	@Override
	public final void drawGl(GL10 gl) {
		// result stays true, so a finished slide reports true unless it snapped back.
		boolean result = true;
		if (flipping) {
            if (turning) {
                /*
                 * Animate drawing a page turning.
                 */
                if (animating) {
                    drawPending = false;
                    // update returns true on the call that reaches the duration, leaving progress
                    // at 100. The next frame's update returns false, and that ends the fade.
                    if (animator.update()) {
                    	progress2 = (int) animator.getCurrentX();

                        nextPage.alpha = 100 - progress2;
                        prevPage.alpha = progress2;

                        nextPage.updateMesh();
                        prevPage.updateMesh();
                        
                        listener.requestRedraw();
                        
                    } else {
                    	animating = false;
                    }        
                }

                // Ends the fade and rotates the references. Forward: next becomes current, prev
                // becomes next and current becomes prev. Backward: next and prev swap. Alpha and
                // layout are then reset.
                if (!animating) {
                    progress2 = 100;

                    animator.finish();
                    dragging = false;
                    flipping = false;
                    turning = false;

                    PageSprite temp;

                    if (forward) {
                        temp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = temp;
                    } else {
                        temp = nextPage;
                        nextPage = prevPage;
                        prevPage = temp;
                    }

                    nextPage.alpha = 100;
                    prevPage.alpha = 100;

                    currentPage.alpha = 100;

                    nextPage.visible = false;
                    prevPage.visible = false;
                    currentPage.visible = false;

                    layoutPages();
                    
                    listener.requestRedraw();
                    listener.onFlipFinished(true);
                    
                    // This makes the check at the end of this same call send onAnimationStop once
                    // the final frame has been drawn.
                    drawPending = true;
                }
            } else {
            	
                /*
                 * Animating, but not turning.
                 */
                if (animating) {

                    drawPending = false;
                    if (animator.update()) {
                        // offsetX follows the animator's eased value, and the slide rects are
                        // recomputed to match.
                        offsetX = (int) animator.getCurrentX();
                        updatePageRects();
                    } else {
                    	animating = false;
                    }
                }

                if (!animating) {                	
                    animator.finish();

                    dragging = false;
                    flipping = false;

                    PageSprite temp;
                    
                    // The references rotate (next to current) exactly when forward differs from
                    // snapBack: a completed forward slide or a backward snap back. The other two
                    // cases keep them.
                    if (snapBack || !forward) {
                        if (snapBack && !forward) {
                            temp = currentPage;
                            currentPage = nextPage;
                            nextPage = prevPage;
                            prevPage = temp;
                        }
                    } else {
                        temp = currentPage;  
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = temp;
                    }

                    layoutPages();
                    
                    // onAnimationStop is sent here directly, so drawPending is cleared to stop a
                    // second send at the end of this call.
                    listener.onFlipFinished(snapBack ? false : result);
                    listener.onAnimationStop();
                    drawPending = false;
                }
            }
        }

        // While turning, only prev and next are drawn, with depth test off and blending, textures
        // and colour arrays on so each sprite's alpha is applied. Otherwise all three sprites draw
        // without changes to GL state.
        if (turning) {
        	gl.glDisable(GL10.GL_DEPTH_TEST);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            
            if (prevPage != null) {
            	if (forward) {
                	prevPage.drawGl(gl);
            	} else {
                	prevPage.drawGl(gl);
            	}
            }
            
            if (nextPage != null) {
            	if (forward) {
	            	nextPage.drawGl(gl);
	            } else {
	            	nextPage.drawGl(gl);
	            }
            }
            
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		} else {
    		if (currentPage != null) {
    			currentPage.drawGl(gl);
    		}
            if (prevPage != null) {            	
            	prevPage.drawGl(gl);
            }
            
            if (nextPage != null) {
            	
            	nextPage.drawGl(gl);
            }
		}
		
		if (drawPending) {
			drawPending = false;
			listener.onAnimationStop();
		}
	}
	
	/**
	 * Forward parks current on restRect and puts prev and next on their slide rects. Backward
	 * first rotates the references. When turning, the net effect swaps next and prev; otherwise
	 * prev becomes current, next becomes prev and current becomes next.
	 */
	@Override
	public final void setForward(boolean forward) {
		this.forward = forward;
		if (forward) {
			currentPage.setRect(restRect);
			currentPage.buildMesh();
			currentPage.updateMesh();
			
			prevPage.setRect(prevRect);
			prevPage.buildMesh();
			prevPage.updateMesh();
			
			nextPage.setRect(nextRect);
			nextPage.buildMesh();
			nextPage.updateMesh();
		} else {
			if (turning) {
				PageSprite tmp = currentPage;
				currentPage = nextPage;
				nextPage = prevPage;
				prevPage = tmp;
				
				tmp = currentPage;
				currentPage = prevPage;
				prevPage = tmp;				
			} else {
				PageSprite tmp = currentPage;
				currentPage = prevPage;
				prevPage = nextPage;
				nextPage = tmp;
			}
			
			prevPage.setRect(prevRect);
			prevPage.buildMesh();
			prevPage.updateMesh();
			
			nextPage.setRect(nextRect);
			nextPage.buildMesh();
			nextPage.updateMesh();

			currentPage.setRect(restRect);
			currentPage.buildMesh();
			currentPage.updateMesh();
		}
	}

	/**
	 * Releases only the two slide rects. The sprites, pageRect and restRect are left as they are.
	 */
	@Override
	public synchronized final void recycle() {
		nextRect = null;
		prevRect = null;
	}

    @Override
	public final void onTouchMove(float x, float y) {
        dragging = true;
        // Forward counts leftward motion, so a finger 200 px left of downX gives -200, which is
        // flipped to 200, and rightward motion clamps to 0. Backward counts rightward motion and
        // clamps leftward motion to 0.
        offsetX = (int) (x - downX);
        if (forward) {
        	 if (offsetX > 0) {
	        	 offsetX = 0;
	         }
	         offsetX = (int) -offsetX;
        } else {
        	if (offsetX < 0) {
	        	 offsetX = 0;
	        }
        }       

        // Capped at the usable width, which is viewWidth less the left and right insets.
        if (offsetX > viewWidth - viewRect.left - viewRect.right) {
            offsetX = (int) (viewWidth - viewRect.left - viewRect.right);
        }

        updatePageRects();
	}
	
	@Override
	public final void onTouchUp(float x, float y) {
		if (dragging) {			
			// A positive drag animates to the full usable width if it reached the threshold, or
			// back to 0 otherwise. On a 1080 px view the threshold is 108, so a 300 px drag
			// completes and a 60 px drag snaps back.
			if (offsetX > 0) {
                dragging = false;
                animating = true;
                flipping = true;
                
                animator.finish();

                if (offsetX >= flingThreshold) {
                    // Time to flip the page
                    animator.startSingle(offsetX, viewWidth - (int) (viewRect.left + viewRect.right),
                            (int) duration);

                    snapBack = false;
                } else {
                    // Fling threshold not met, snap back
                    animator.startSingle(offsetX, 0, (int) duration);
                    snapBack = true;
                }
            } else {
                // A drag that ended at 0 settles at once. Backward rotates the sprites, state is
                // reset, and only onAnimationStop is sent.
                dragging = false;
                flipping = false;
                animating = false;

                progress2 = 100;
                animator.finish();
                turning = false;
                drawPending = false;

                if (!forward) {
                    PageSprite temp = currentPage;
                    currentPage = nextPage;
                    nextPage = prevPage;
                    prevPage = temp;
                }

                nextPage.alpha = 100;
                prevPage.alpha = 100;

                currentPage.alpha = 100;

                nextPage.visible = false;
                prevPage.visible = false;
                currentPage.visible = false;

                layoutPages();
                
                listener.onAnimationStop();
            }
		} else {
			// No drag means a tap, which starts the 600 ms cross-fade. setForward arranges the
			// sprites for the current direction, and prev starts fully transparent.
			animating = true;
            flipping = true;
            turning = true;
            
            setForward(forward);
            
            nextPage.alpha = 100;
            prevPage.alpha = 0;

            currentPage.alpha = 100;

            nextPage.visible = true;
            prevPage.visible = true;
            currentPage.visible = true;

            animator.finish();
            animator.startSingle(0.0d, 100.0d, (int) duration);
		}
		listener.requestRedraw();
	}
}
