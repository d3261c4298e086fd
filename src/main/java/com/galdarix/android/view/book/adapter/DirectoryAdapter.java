/*
 * Renders a table of contents from Option items and marks the row equal to currentChapter, rows
 * cached for this book, and selected but unexpanded rows. Each row is recycled through a
 * DirectoryHolder, and all three indicators are set invisible before each bind so recycled rows
 * carry nothing over. An item's getCount value is both compared with currentChapter and passed
 * with bookId to ApiClient.isChapterCached.
 */
package com.galdarix.android.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.Option;

import java.util.List;

public final class DirectoryAdapter extends BaseAdapter
{
    private List items = null;
    private String bookId = "";
    /**
     * Set only in the constructor, and updateItems leaves it unchanged, so the highlighted row
     * stays the same until a new adapter is made.
     */
    private int currentChapter = 0;
    private int themeIndex = 0;
    private LayoutInflater inflater = null;
    /**
     * Application context, used only to obtain the inflater.
     */
    private Context context = ApplicationData.instance;
    public DirectoryAdapter(final List list,
            final String id,
            final int current,
            final int theme)
    {
        inflater = LayoutInflater.from(context);
        items = list;
        bookId = id;
        currentChapter = current;
        themeIndex = theme;
    }

    public final void updateItems(List options)
    {
        // The current list must be non-null and a different object from options, since it is
        // emptied in place first.
        items.clear();
        items = options;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(
            final int position,
            final View convertView,
            final ViewGroup parent)
    {
        DirectoryHolder holder = null;
        View v = convertView;
        if (v == null)
        {
            holder = new DirectoryHolder();
            v = inflater.inflate(R.layout.bookdirectory_adapter, null);
            holder.downView = (TextView) v.findViewById(R.id.bookdirectory_adapter_tv_down);
            holder.contentView = (TextView) v.findViewById(R.id.bookdirectory_adapter_tv_content);
            holder.vipIcon = (ImageView) v.findViewById(R.id.bookdirectory_adapter_iv_vip);
            holder.leftIcon = (ImageView) v.findViewById(R.id.bookdirectory_adapter_left);
            v.setTag(holder);
        }
        else
        {
            holder = (DirectoryHolder) v.getTag();
        }
        // INVISIBLE rather than GONE keeps each indicator's space, so the row layout is the same
        // whether or not an indicator shows.
        holder.downView.setVisibility(View.INVISIBLE);
        holder.vipIcon.setVisibility(View.INVISIBLE);
        holder.leftIcon.setVisibility(View.INVISIBLE);

        Option item = (Option) items.get(position);
        // The icon shows only for items that are selected and not expanded.
        if (item.isSelected() && !item.isExpanded())
        {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        // A cached item shows the colored down label and hides the icon set just above, so caching
        // overrides selection.
        if (ApiClient.isChapterCached(bookId, ((Option) items.get(position)).getCount()))
        {
            holder.downView.setTextColor(ReaderThemeResources.menuColorTriples[themeIndex][2]);
            holder.downView.setVisibility(View.VISIBLE);
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }
        // The matching row uses color column 1 and shows the theme's select icon at left; other
        // rows use column 0 and keep the left icon hidden by the reset.
        if (((Option) items.get(position)).getCount() == currentChapter)
        {
            holder.contentView.setTextColor(ReaderThemeResources.menuColorTriples[themeIndex][1]);
            holder.contentView.setText(((Option) items.get(position)).getLabel());
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setBackgroundResource(ReaderThemeResources.listSelectIcons[themeIndex]);
        }
        else
        {
            holder.contentView.setTextColor(ReaderThemeResources.menuColorTriples[themeIndex][0]);
            holder.contentView.setText(((Option) items.get(position)).getLabel());
        }
        return v;
    }

}
