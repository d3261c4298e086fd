package com.galdarix.android.view.reader;

/**
 * Remove overlay runnable for ui thread.
 */
final class RemoveOverlayRunnable implements Runnable {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Constructor.
     *
     * @param activity  Activity.
     */
    RemoveOverlayRunnable(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing when no overlay is shown, so running it twice is harmless.
        if (null != activity.overlayView) {
            activity.contentLayout.removeView(activity.overlayView);
            activity.clearOverlayState();
        }
    }
}
