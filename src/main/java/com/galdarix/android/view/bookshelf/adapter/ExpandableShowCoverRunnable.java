/*
 * Runs on the UI thread to make the observer's view visible, doing nothing when that view is null.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

final class ExpandableShowCoverRunnable implements Runnable {

    private ExpandableCoverObserver observer;

    ExpandableShowCoverRunnable(ExpandableCoverObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        if (observer.coverView != null)
            observer.coverView.setVisibility(View.VISIBLE);
    }
}
