/*
 * Click handler that asks the BookFavoritesView singleton to show the delete-folder dialog for the
 * group position captured at bind time.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class ExpandableGroupDeleteListener implements View.OnClickListener {
    
    private int groupPosition;
    
    ExpandableGroupDeleteListener(int position) {
        groupPosition = position;
    }
    
    @Override
    public final void onClick(View v) {
        BookFavoritesView.getInstance().showDeleteFolderDialog(groupPosition);
    }
}
