/*
 * Takes an ItemGroup through Transformer.transform, writes its kind and name plus the stored book
 * and comment ids and fixed flag and theme values into the given Bundle, and opens a CommentDialog
 * built from that bundle and item; it always returns null.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.booklist.CommentDialog;

final class CommentDialogCallback implements Transformer {
    /**
     * The caller's Bundle is written into directly, so each call overwrites the same keys in it.
     */
    private Bundle bundle;
    private String bookId;
    private String commentId;
    private Activity activity;

    CommentDialogCallback(Bundle bundle, String bookId, String commentId, Activity activity) {
        this.bundle = bundle;
        this.bookId = bookId;
        this.commentId = commentId;
        this.activity = activity;
    }

    @Override
    public final Object transform(Object obj) {
        // Anything other than an ItemGroup fails this cast with ClassCastException; a null passes
        // the cast but fails at getKind.
        ItemGroup itemGroup = (ItemGroup) obj;
        bundle.putBoolean("isFromSpecal", true);
        bundle.putString("userName", itemGroup.getKind());
        bundle.putString("comment", itemGroup.getName());
        bundle.putString("bookId", bookId);
        bundle.putString("commentId", commentId);
        bundle.putInt("themeNum", 0);
        new CommentDialog(activity, bundle, itemGroup);
        return null;
    }
}
