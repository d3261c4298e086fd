/*
 * Renders Bookmark model items as reply rows with content, a shortened user name and a time
 * string, colored from ReaderThemeResources.tabTextColorsSecondary by the theme index. Rows are
 * recycled through a ChildCommentHolder kept in the view tag. updateComments empties the old list
 * in place before switching to the new one and notifying observers.
 */
package com.galdarix.android.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.Bookmark;

import java.util.List;

public final class ChildCommentAdapter extends BaseAdapter
{
    private List comments = null;
    private int themeIndex = 0;
    private LayoutInflater inflater = LayoutInflater.from(ApplicationData.instance);
    /**
     * Application context, used only to look up the fallback noContent string.
     */
    private Context context = ApplicationData.instance;
    public ChildCommentAdapter(final List list,
            final int theme)
    {
        comments = list;
        themeIndex = theme;
    }

    public final void updateComments(final List cards)
    {
        // The current list must be non-null and a different object from cards, because it is
        // emptied in place first; any other code holding the old list sees it cleared.
        comments.clear();
        comments = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows.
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
        ChildCommentHolder holder = null;
        View v = convertView;
        if (v == null)
        {
            holder = new ChildCommentHolder();
            v = inflater.inflate(R.layout.book_child_comment_adapter, null);
            holder.contentView = (TextView) v.findViewById(R.id.book_child_comment_adapter_tv_content);
            holder.usernameView = (TextView) v.findViewById(R.id.book_child_comment_adapter_tv_username);
            holder.timeView = (TextView) v.findViewById(R.id.book_child_comment_adapter_tv_time);
            v.setTag(holder);
        }
        else
        {
            holder = (ChildCommentHolder) v.getTag();
        }
        String content = ((Bookmark) comments.get(position)).getTitle();
        if (null == content)
        {
            // A null title falls back to the noContent resource string.
            content = context.getString(R.string.noContent);
        }
        holder.contentView.setText(content);
        holder.contentView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeIndex][1]);
        String username = ((Bookmark) comments.get(position)).getUrl();
        // getUrl must be non-null here; values longer than 12 characters keep only the first 12,
        // so a 15-character name loses its last three.
        if (12 < username.length())
        {
            username = username.substring(0, 12);
        }
        holder.usernameView.setText(username);
        holder.usernameView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeIndex][0]);
        // The summary is shown as it is, with no parsing or formatting.
        holder.timeView.setText(((Bookmark) comments.get(position)).getSummary());
        holder.timeView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeIndex][0]);
        return v;
    }

}
