/*
 * Grid display of the shelf's books. refresh builds the GridView once, loads the books and
 * attaches an adapter over shelf.books; getItemView triggers that build on first use. setPosition
 * and clear use the grid directly, so one of the other two must run first.
 */
package com.galdarix.android.view.bookshelf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.bookshelf.adapter.BookshelfGridAdapter;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;

final class GridContentView implements BookshelfItem {
    private BookshelfGridAdapter adapter;
    private GridView gridView;
    private BookHistoryView shelf;

    private GridContentView(BookHistoryView host) {
        this.shelf = host;
    }

    GridContentView(BookHistoryView host, byte b) {
        this(host);
    }

    @Override
    public final void refresh() {
        // Once the grid exists, later calls do nothing; new data reaches the screen through clear,
        // which refreshes the adapter.
        if (this.gridView == null) {
            this.gridView = new GridView(this.shelf.activity);
            int height = AppUtils.getScreenHeight();
            int width = AppUtils.getScreenWidth();
            // Four columns only when the width is above 960 up to 1024 and the height above 540 up
            // to 600. For example 1024x600 gives 4, while 960x540 or 1280x800 give 3.
            if (width <= 960 || width > 1024 || height <= 540 || height > 600) {
                this.gridView.setNumColumns(3);
            } else {
                this.gridView.setNumColumns(4);
            }
            this.gridView.setOnItemLongClickListener(this.shelf);
            // A fully transparent selector hides the default item highlight.
            this.gridView.setSelector(new ColorDrawable(0));
            // Books are loaded before the adapter is made, so the adapter is built over the filled
            // list.
            this.shelf.loadBooks();
            if (this.adapter == null) {
                this.adapter = new BookshelfGridAdapter(this.shelf.activity, this.shelf.books, this.shelf.helper);
                this.adapter.setDownloadListener(this.shelf.refreshCallback);
            }
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this.shelf);
        }
    }

    @Override
    public final void setPosition(int mode) {
        // Mode 1 removes both click listeners so items can't be opened or long-pressed while
        // editing, and mode 0 restores them. Other values leave the listeners as they are but
        // still go to the adapter.
        if (1 == mode) {
            this.gridView.setOnItemLongClickListener(null);
            this.gridView.setOnItemClickListener(null);
        } else if (0 == mode) {
            this.gridView.setOnItemLongClickListener(this.shelf);
            this.gridView.setOnItemClickListener(this.shelf);
        }
        this.adapter.setEditMode(mode);
        this.gridView.requestFocus();
    }

    @Override
    public final View getItemView() {
        if (this.gridView == null) {
            refresh();
        }
        return this.gridView;
    }

    @Override
    public final void clear() {
        if (this.adapter != null) {
            this.adapter.refresh();
        }
        this.gridView.requestFocus();
    }
}
