package com.galdarix.android.view.reader;

import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Transformer;

/**
 * Callback that hands the result over to the UI thread.
 */
final class UiThreadResultCallback implements Transformer {

    /**
     * Base activity.
     */
    final BookActivity activity;

    /**
     * Search params.
     */
    final SearchParams data;

    /**
     * Refresh flag.
     */
    final boolean refresh;

    /**
     * Revision.
     */
    final Revision callback;

    /**
     * constructor.
     *
     * @param base      Base activity.
     * @param data      Search data.
     * @param refresh   Refresh flag.
     * @param original  Revision.
     */
    UiThreadResultCallback(final BookActivity base, final SearchParams data,
                           final boolean refresh, final Revision original) {
        // Keeps the open parameters so that a failed display can call openBook again with the same
        // refresh flag, params and revision.
        this.activity = base;
        this.data = data;
        this.refresh = refresh;
        this.callback = original;
    }

    @Override
    public final Object transform(final Object result) {
        // The transform may run on a worker thread, so the result is posted to the UI thread and
        // null is returned straight away.
        activity.runOnUiThread(new UiResultRunnable(this, result));
        return null;
    }
}
