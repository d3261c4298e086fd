/*
 * Transformer callback that ignores its input, makes the dialog reload its comments and always
 * returns null.
 */
package com.galdarix.android.view.booklist;

import com.galdarix.android.model.Transformer;

final class ReloadCallback implements Transformer {

    private BookListDialog reader;

    ReloadCallback(BookListDialog bookList) {
        this.reader = bookList;
    }

    @Override
    public Object transform(Object content) {
        reader.reloadComments();
        return null;
    }
}
