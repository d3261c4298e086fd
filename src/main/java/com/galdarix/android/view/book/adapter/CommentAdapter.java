/*
 * Renders Card items as top-level comment rows with a user name, a time, a reply count, a reply
 * button and optional top and reward badges. The constructor reads the book id, theme index and
 * list type from a Bundle. The list, activity, book id, theme and dialog callback are
 * package-visible because CheckReplyListener, ReplyListener and ReplyCallback read them when
 * tapped. Each bind attaches fresh listeners that carry the row position.
 */
package com.galdarix.android.view.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.Card;

import java.util.List;

public final class CommentAdapter extends BaseAdapter
{
    List comments = null;
    /**
     * Used only through ReplyCallback, which calls reloadComments on it; it must be non-null for
     * that path.
     */
    com.galdarix.android.view.booklist.BookListDialog callback = null;
    private LayoutInflater inflater = LayoutInflater.from(ApplicationData.instance);
    private Context context = ApplicationData.instance;
    Activity activity = null;
    int themeNum = 0;
    String bookId = "";
    private int listType = -1;

    public CommentAdapter(final List list,
            final Activity act,
            final Bundle bundle,
            final com.galdarix.android.view.booklist.BookListDialog cb)
    {
        comments = list;
        callback = cb;
        activity = act;
        bookId = bundle.getString("bookId");
        // Bundle.getInt yields 0 for a missing key, so the theme then falls back to row 0 of the
        // color tables and the list type to 0; a missing bookId leaves the field null.
        themeNum = bundle.getInt("themeNum");
        listType = bundle.getInt("listTypeId");
    }

    public final void updateComments(final List list)
    {
        // Empties the previous list in place before swapping, so it must be non-null and a
        // different object from list, or the new rows are lost.
        comments.clear();
        comments = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return comments.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position,
            final View convertView,
            final ViewGroup parent)
    {
        CommentHolder holder = null;
        View v = convertView;
        if (v == null)
        {
            holder = new CommentHolder();
            v = inflater.inflate(R.layout.book_comment_adapter, null);
            holder.contentView = (TextView) v.findViewById(R.id.bookcomment_adapter_tv_content);
            holder.usernameView = (TextView) v.findViewById(R.id.bookcomment_adapter_tv_username);
            holder.timeView = (TextView) v.findViewById(R.id.bookcomment_adapter_tv_time);
            holder.totalView = (TextView) v.findViewById(R.id.bookcomment_adapter_tv_total);
            holder.replyView = (TextView) v.findViewById(R.id.bookcomment_adapter_tv_reply);
            holder.topIcon = (ImageView) v.findViewById(R.id.bookcomment_adapter_top_iv);
            holder.rewardIcon = (ImageView) v.findViewById(R.id.bookcomment_adapter_reward_iv);
            holder.lineView = v.findViewById(R.id.book_child_comment_line);
            holder.linearLayout = (LinearLayout) v.findViewById(R.id.bookcomment_adapter_linearlayout);
            v.setTag(holder);
        }
        else
        {
            holder = (CommentHolder) v.getTag();
        }
        // List type 4 hides the whole linear layout and any other value shows it; both branches
        // set it because rows are recycled.
        if (listType == 4)
        {
            holder.linearLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        String username = ((Card) comments.get(position)).getLabel();
        // Names longer than 12 characters are cut to 12 with no ellipsis; getLabel must be
        // non-null.
        if (12 < username.length())
        {
            username = username.substring(0, 12);
        }
        holder.usernameView.setText(username);
        holder.usernameView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);

        String time = ((Card) comments.get(position)).getHint();
        holder.timeView.setText(time);
        holder.timeView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);

        // The getSubtitle count is shown with a fixed suffix appended, and a tap on it opens the
        // replies dialog through CheckReplyListener.
        holder.totalView.setText(((Card) comments.get(position)).getSubtitle() + "回复");
        holder.totalView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);
        holder.totalView.setOnClickListener(new CheckReplyListener(this, position));

        holder.replyView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);
        // The divider line takes the same secondary color as the name and time text.
        holder.lineView.setBackgroundColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);
        holder.replyView.setOnClickListener(new ReplyListener(this, position));

        String content = ((Card) comments.get(position)).getCaption();
        if (null == content)
        {
            content = context.getString(R.string.noContent);
        }

        holder.contentView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][1]);
        // isVisible drives the top badge and isEnabled drives the reward badge. Content is padded
        // with five spaces per visible badge, so no badge gives no padding, one gives five spaces
        // and two give ten. Every branch sets both badges because a recycled row keeps its last
        // state.
        if (!((Card) comments.get(position)).isVisible())
        {
            if (!((Card) comments.get(position)).isEnabled())
            {
                holder.rewardIcon.setVisibility(View.GONE);
                holder.topIcon.setVisibility(View.GONE);
                holder.contentView.setText(content);
            }
            else
            {
                holder.topIcon.setVisibility(View.GONE);
                holder.rewardIcon.setVisibility(View.VISIBLE);
                holder.contentView.setText("     " + content);
            }
        }
        else
        {
            if (((Card) comments.get(position)).isEnabled())
            {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.rewardIcon.setVisibility(View.VISIBLE);
                holder.contentView.setText("          " + content);
            }
            else
            {
                holder.rewardIcon.setVisibility(View.GONE);
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.contentView.setText("     " + content);
            }
        }

        return v;
    }

}
