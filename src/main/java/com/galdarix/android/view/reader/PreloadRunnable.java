package com.galdarix.android.view.reader;

import com.galdarix.android.model.SearchParams;

/**
 * Runs the chapter preload on a background thread.
 */
final class PreloadRunnable implements Runnable {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Constructor.
     *
     * @param activity  Activity.
     */
    PreloadRunnable(final BookActivity activity) {
        // The activity is held until the runnable is dropped and is read only when run is called.
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Null params carry no server metadata to merge, so only the preload runs.
        activity.continuePreload((SearchParams) null);
    }
}
