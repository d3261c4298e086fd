/*
 * Opens a CommentDialog for one comment's replies when its reply-count label is tapped, ignoring
 * rapid repeat taps and logging first. It reads the comment list, book id and theme from the
 * CommentAdapter's package-visible fields at click time, using the position captured when the row
 * was bound.
 */
package com.galdarix.android.view.book.adapter;

import android.os.Bundle;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.view.booklist.CommentDialog;

final class CheckReplyListener implements View.OnClickListener
{
    private CommentAdapter adapter;
    private int position = 0;
    CheckReplyListener(CommentAdapter adap, int pos)
    {
        adapter = adap;
        position = pos;
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isFastDoubleClick())
        {
            ErrorLogger.INSTANCE.appendLog("[COMMENTS-CHECKREPLY]", false);
            Bundle bundle = new Bundle();
            // The bundle carries the item's label, caption and title together with the book id and
            // theme, and the dialog is given a fresh empty ItemGroup.
            bundle.putString("userName", ((Card) adapter.comments.get(position)).getLabel());
            bundle.putString("comment", ((Card) adapter.comments.get(position)).getCaption());
            bundle.putString("bookId", adapter.bookId);
            bundle.putString("commentId", ((Card) adapter.comments.get(position)).getTitle());
            bundle.putInt("themeNum", adapter.themeNum);
            new CommentDialog(adapter.activity, bundle, new ItemGroup());
        }
    }

}
