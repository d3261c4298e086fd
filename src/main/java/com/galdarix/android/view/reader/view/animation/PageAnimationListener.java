package com.galdarix.android.view.reader.view.animation;

/**
 * Event handler interface for receiving page animation events.
 */
public interface PageAnimationListener {

	/**
	 * Request redrawing scene.
	 */
    void requestRedraw();

    /**
     * Event for indicate the flip is completed.
     * 
     * @param result whether the page flipped (true) or not (false; some users
     * 		may just lookup some part of the page)
     */
    void onFlipFinished(boolean result);
    
    /**
     * Event for indicate all of animations is stop.
     */
    void onAnimationStop();
}
