package com.galdarix.android.view.booklist;

import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.Transformer;

/**
 * Passes the fetch result and the offset it asked for to the dialog; a null result shows a
 * failure toast there.
 */
final class CommentsCallback implements Transformer {
    private CommentDialog dialog;
    private int start;

    CommentsCallback(CommentDialog dialog, int start) {
        this.dialog = dialog;
        this.start = start;
    }

    @Override
    public final Object transform(Object arg) {
        dialog.onCommentsLoaded((ItemGroup)arg, start);
        return null;
    }
}
