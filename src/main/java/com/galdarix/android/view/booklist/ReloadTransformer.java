/*
 * Behaves like ReloadCallback: it ignores the content given, makes the dialog reload comments and
 * always returns null.
 */
package com.galdarix.android.view.booklist;

import com.galdarix.android.model.Transformer;

final class ReloadTransformer implements Transformer {

    private BookListDialog reader;

    ReloadTransformer(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public Object transform(Object content) {
        reader.reloadComments();
        return null;
    }
}
