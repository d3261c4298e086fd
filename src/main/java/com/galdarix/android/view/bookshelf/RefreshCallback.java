/*
 * Adapts BookHistoryView.refresh() to the Transformer interface: the argument is ignored,
 * exceptions are printed and swallowed, and null is always returned.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.model.Transformer;

final class RefreshCallback implements Transformer {
    private BookHistoryView owner;

    RefreshCallback(BookHistoryView view) {
        this.owner = view;
    }

    @Override
    public final Object transform(Object param) {
        try {
            this.owner.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
