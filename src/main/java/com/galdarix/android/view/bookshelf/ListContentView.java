/*
 * List display of the shelf's books, the counterpart of the grid view. refresh builds the ListView
 * once, with the divider and the shelf as click handler, and attaches an adapter over shelf.books;
 * it does not load the books itself. getItemView builds it on first use, and setPosition and clear
 * need that build done.
 */
package com.galdarix.android.view.bookshelf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.galdarix.android.R;
import com.galdarix.android.view.bookshelf.adapter.BookHistoryAdapter;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;

final class ListContentView implements BookshelfItem {
    private BookHistoryAdapter adapter;
    private ListView listView;
    private BookHistoryView shelf;

    private ListContentView(BookHistoryView host) {
        this.shelf = host;
    }

    ListContentView(BookHistoryView host, byte b) {
        this(host);
    }

    @Override
    public final void refresh() {
        if (this.listView == null) {
            this.listView = new ListView(this.shelf.activity);
            Drawable divider = this.shelf.activity.getResources().getDrawable(R.drawable.bg_bookshelf_divider);
            this.listView.setDivider(divider);
            // A transparent cache colour hint lets the background show through while the list
            // scrolls.
            this.listView.setCacheColorHint(0);
            this.listView.setOnItemLongClickListener(this.shelf);
            this.listView.setOnItemClickListener(this.shelf);
            if (this.adapter == null) {
                this.adapter = new BookHistoryAdapter(this.shelf.activity, this.shelf.books, this.shelf.helper);
                this.adapter.setDownloadCallback(this.shelf.refreshCallback);
            }
            this.listView.setAdapter(this.adapter);
            // Starts the freshly built list at its first row.
            this.listView.setSelection(0);
        }
    }

    @Override
    public final void setPosition(int mode) {
        // Mode 1 drops the listeners and sets choice mode to none, so rows can't be picked while
        // editing. Mode 0 restores the listeners with single choice. Here the adapter is
        // null-checked before its edit mode is set.
        if (1 == mode) {
            this.listView.setOnItemLongClickListener(null);
            this.listView.setOnItemClickListener(null);
            this.listView.setChoiceMode(0);
        } else if (0 == mode) {
            this.listView.setOnItemLongClickListener(this.shelf);
            this.listView.setOnItemClickListener(this.shelf);
            this.listView.setChoiceMode(1);
        }
        if (this.adapter != null) {
            this.adapter.setEditMode(mode);
        }
        this.listView.requestFocus();
    }

    @Override
    public final View getItemView() {
        if (this.listView == null) {
            refresh();
        }
        return this.listView;
    }

    @Override
    public final void clear() {
        if (this.adapter != null) {
            this.adapter.refresh();
        }
        this.listView.requestFocus();
    }
}
