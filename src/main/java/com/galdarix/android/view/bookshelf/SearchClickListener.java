/*
 * Search button on the history shelf: it starts SearchActivity with an explicit intent from the
 * shelf's activity, passing no extras.
 */
package com.galdarix.android.view.bookshelf;

import android.content.Intent;
import android.view.View;

import com.galdarix.android.view.readbook.fileExplore.SearchActivity;

final class SearchClickListener implements View.OnClickListener {
    private BookHistoryView shelf;

    SearchClickListener(BookHistoryView host) {
        this.shelf = host;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.shelf.activity, SearchActivity.class);
        this.shelf.activity.startActivity(intent);
    }
}
