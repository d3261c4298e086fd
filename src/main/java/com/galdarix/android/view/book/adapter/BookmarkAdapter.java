/*
 * Renders a list of PageInfo bookmarks as rows with an optional chapter line, a shortened content
 * line, a relative time and a delete icon. Rows are recycled through a BookmarkHolder kept in each
 * view's tag, and every bind sets each visibility both ways so a recycled row never keeps stale
 * state. A tap on a delete icon goes through a per-row BookmarkDeleteListener, which reports the
 * bound position to the OnDeleteListener in the package-visible deleteListener field. updateItems
 * swaps both the list and the delete mode, then refreshes observers.
 */
package com.galdarix.android.view.book.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.PageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public final class BookmarkAdapter extends BaseAdapter
{
    /**
     * Package-visible so BookmarkDeleteListener can call it; it must be non-null whenever
     * showDelete is true, since taps go straight to it.
     */
    OnDeleteListener deleteListener;
    private List items = null;
    private boolean showDelete = false;
    /**
     * Row index into ReaderThemeResources.tabTextColors; column 0 colors the chapter and time,
     * column 1 colors the content.
     */
    private int themeIndex = 0;
    private LayoutInflater inflater = null;
    public BookmarkAdapter(final List list,
            final boolean show,
            final OnDeleteListener listener,
            final int theme)
    {
        inflater = LayoutInflater.from(ApplicationData.instance);
        items = list;
        showDelete = show;
        deleteListener = listener;
        themeIndex = theme;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to marks appear on the
     * next redraw.
     */
    public final void updateItems(List marks,
            boolean showed)
    {
        items = marks;
        showDelete = showed;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount()
    {
        // items must be non-null here, because this count has no null guard.
        return items.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return items.get(position);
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
        BookmarkHolder holder = null;
        View v = convertView;
        if (v == null)
        {
            holder = new BookmarkHolder();
            v = inflater.inflate(R.layout.bookmark_adapter, null);
            holder.chapterView = (TextView) v.findViewById(R.id.bookmark_adapter_tv_chapter);
            holder.contentView = (TextView) v.findViewById(R.id.bookmark_adapter_tv_content);
            holder.timeView = (TextView) v.findViewById(R.id.bookmark_adapter_tv_time);
            holder.deleteView = (ImageView) v.findViewById(R.id.bookmark_adapter_delete);
            v.setTag(holder);
        }
        else
        {
            holder = (BookmarkHolder) v.getTag();
        }
        if (showDelete)
        {
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener is bound on each call so that the captured position matches the row
            // now shown.
            holder.deleteView.setOnClickListener(new BookmarkDeleteListener(this, position));
        }
        else
        {
            holder.deleteView.setVisibility(View.GONE);
        }
        // The chapter line is shown only for bookmarks whose description is null; otherwise it is
        // hidden.
        if (null == ((PageInfo) items.get(position)).getDescription())
        {
            String chapter = ((PageInfo) items.get(position)).getSuffix();
            // The length test uses the untrimmed text but the cut uses the trimmed text, and no
            // ellipsis is added: a 20-character suffix becomes its first 18 trimmed characters.
            if (18 < chapter.length())
            {
                chapter = chapter.trim().substring(0, Math.min(18, chapter.trim().length()));
            }
            holder.chapterView.setVisibility(View.VISIBLE);
            holder.chapterView.setText(chapter);
            holder.chapterView.setTextColor(ReaderThemeResources.tabTextColors[themeIndex][0]);
        }
        else
        {
            holder.chapterView.setVisibility(View.GONE);
        }
        String content = ((PageInfo) items.get(position)).getFormat();
        // Unlike the chapter, content gets "..." once cut: a 25-character value with no
        // surrounding spaces becomes 18 characters plus "...", 21 in all, and a 20-character value
        // with three leading spaces trims to 17 characters and still gets "...".
        if (18 < content.length())
        {
            content = content.trim().substring(0, Math.min(18, content.trim().length())) + "...";
        }
        holder.contentView.setText(content);
        holder.contentView.setTextColor(ReaderThemeResources.tabTextColors[themeIndex][1]);

        String time = ((PageInfo) items.get(position)).getPattern();
        // Null or empty patterns skip parsing and are set as they are.
        if (null != time && 0 != time.length())
        {
            try
            {
                // Expects the pattern text in yyyy-MM-dd HH:mm:ss form, turns it into epoch
                // milliseconds, and AppUtils.formatTime renders that against the current time.
                long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
                time = AppUtils.formatTime(ms, AppUtils.currentTimeMillis());
            }
            catch (ParseException e)
            {
                // On a parse failure, time keeps its raw string and is shown unchanged.
                e.printStackTrace();
            }
        }
        holder.timeView.setText(time);
        holder.timeView.setTextColor(ReaderThemeResources.tabTextColors[themeIndex][0]);
        return v;
    }

}
