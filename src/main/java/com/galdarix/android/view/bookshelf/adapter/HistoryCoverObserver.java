/*
 * Observer that reveals a history row's view once the observed source reports a value matching
 * that view's tag.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

final class HistoryCoverObserver implements Observer {

    private BookHistoryAdapter adapter;
    final View coverView;

    HistoryCoverObserver(BookHistoryAdapter adapter, View cover) {
        this.adapter = adapter;
        this.coverView = cover;
    }

    @Override
    public final void update(Observable observable, Object data) {
        // The view visibility change is posted through the adapter's activity; after the first
        // match the observer unregisters itself, so it fires at most once.
        if(data.toString().equals(coverView.getTag())) {
            adapter.activity.runOnUiThread(new HistoryShowCoverRunnable(this));
            observable.deleteObserver(this);
        }
    }
}
