package com.galdarix.android.view.booklist;

import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.Transformer;

/**
 * Passes the fetch result to the dialog; a null result shows a failure toast there.
 */
final class CommentsCallback implements Transformer {
    private CommentDialog dialog;

    CommentsCallback(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object transform(Object arg) {
        dialog.onCommentsLoaded((ItemGroup)arg);
        return null;
    }
}
