package com.galdarix.android.view.reader;

import com.galdarix.android.model.SearchParams;

/**
 * Clear page runnable for UI thread.
 */
final class ClearPageRunnable implements Runnable {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Constructor.
     *
     * @param activity  Activity.
     */
    ClearPageRunnable(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passing null params makes the preload clear the current page.
        activity.continuePreload((SearchParams) null);
    }
}
