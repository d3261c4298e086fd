/*
 * Observer that reveals a view once the observed source reports a value whose string form equals
 * that view's tag.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

final class ExpandableCoverObserver implements Observer {

    private BookshelfGridAdapter adapter;
    final View coverView;

    ExpandableCoverObserver(BookshelfGridAdapter adapter, View cover) {
        this.adapter = adapter;
        coverView = cover;
    }

    @Override
    public final void update(Observable observable, Object data) {
        // A null notification value throws here; non-matching values leave the observer registered
        // for later notifications.
        if(data.toString().equals(coverView.getTag())) {
            adapter.activity.runOnUiThread(new ExpandableShowCoverRunnable(this));
            // Removing itself after the first match makes each observer act at most once.
            observable.deleteObserver(this);
        }
    }
}
