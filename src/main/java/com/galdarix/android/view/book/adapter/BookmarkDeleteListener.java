/*
 * Click handler for a bookmark row's delete icon; it forwards the position captured at bind time
 * to the adapter's OnDeleteListener.
 */
package com.galdarix.android.view.book.adapter;

import android.view.View;

final class BookmarkDeleteListener implements View.OnClickListener
{
    private int position = -1;
    private BookmarkAdapter adapter;
    BookmarkDeleteListener(BookmarkAdapter adap, int pos)
    {
        adapter = adap;
        position = pos;
    }

    @Override
    public void onClick(View v)
    {
        adapter.deleteListener.onDelete(position);
    }
}
