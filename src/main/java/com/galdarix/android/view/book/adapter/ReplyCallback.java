/*
 * Passed to the child comment dialog; when transformed, it ignores its input, asks the owning
 * adapter's BookListDialog to reload comments and returns null.
 */
package com.galdarix.android.view.book.adapter;

import com.galdarix.android.model.Transformer;

final class ReplyCallback implements Transformer
{
    private ReplyListener outer;
    ReplyCallback(ReplyListener p)
    {
        outer = p;
    }

    @Override
    public Object transform(Object input)
    {
        outer.adapter.callback.reloadComments();
        return null;
    }
}
