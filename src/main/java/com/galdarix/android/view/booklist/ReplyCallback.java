/*
 * Called back when the reply screen finishes; it reloads the comment list of the dialog behind the
 * listener that opened that screen.
 */
package com.galdarix.android.view.booklist;

import com.galdarix.android.model.Transformer;

final class ReplyCallback implements Transformer {
    private CheckReplyClickListener owner;

    ReplyCallback(CheckReplyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final Object transform(Object arg) {
        owner.dialog.reload();
        return null;
    }

}
