/*
 * Opens the child comment dialog for one comment when its reply button is tapped, ignoring rapid
 * repeat taps and logging first. It passes the adapter's activity and book id, the item's title
 * and a ReplyCallback.
 */
package com.galdarix.android.view.book.adapter;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Card;

final class ReplyListener implements View.OnClickListener
{
    private int position = 0;
    /**
     * Package-visible and final so ReplyCallback can reach the adapter's callback through it.
     */
    final CommentAdapter adapter;
    ReplyListener(CommentAdapter adap, int pos)
    {
        adapter = adap;
        position = pos;
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isFastDoubleClick())
        {
            ErrorLogger.INSTANCE.appendLog("[COMMENTS-REPLY]", false);
            ActivityLauncher.showChildCommentDialog(adapter.activity, adapter.bookId, ((Card) adapter.comments.get(position)).getTitle(), new ReplyCallback(this));
        }
    }
}
