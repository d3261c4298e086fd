package com.galdarix.android.view.readbook.fileExplore;

import android.os.Handler;
import android.os.Looper;

/**
 * The import screen's handler, made by SearchActivity's constructor on the main thread and not
 * kept: no message is sent to it.
 */
final class SearchHandler extends Handler
{
    /**
     * The activity argument is not kept; the handler is only bound to the main looper.
     */
    SearchHandler(SearchActivity paramSearchActivity)
    {
        super(Looper.getMainLooper());
    }
}
