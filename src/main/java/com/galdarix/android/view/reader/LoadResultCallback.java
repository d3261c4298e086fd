/*
 * Passes a load result on to the book activity. A non-null result is cast to search params and
 * continues the preload, while a null result or any exception reports the open as failed.
 */
package com.galdarix.android.view.reader;

import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;

final class LoadResultCallback implements Transformer {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Constructor.
     *
     * @param activity  Activity.
     */
    LoadResultCallback(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object transform(final Object result) {
        try {
            if (null != result) {
                // Any other result type throws here, and the catch below turns that into
                // onOpenFailed.
                activity.continuePreload((SearchParams) result);
            } else {
                activity.onOpenFailed();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            activity.onOpenFailed();
        }
        // Every path returns null.
        return null;
    }
}
