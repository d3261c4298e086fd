/*
 * Renders strings as rows of text plus an image. One fixed index is marked as selected with the
 * style's first icon and its own color, and the rest get the second icon. styleIndex picks the row
 * in the ReaderThemeResources tables, and style 5 replaces the text colors with fixed grays. Views
 * are recycled through a StringImageHolder kept in the tag.
 */
package com.galdarix.android.view.book.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ReaderThemeResources;

import java.util.List;

public final class StringImageAdapter extends BaseAdapter
{
    /**
     * Items are cast to CharSequence when bound, so every element must be one.
     */
    private List items = null;
    /**
     * Set only in the constructor, so a different selection needs a new adapter.
     */
    private int selectedIndex = 0;
    private int styleIndex = 0;

    public StringImageAdapter(final List list,
            final int index,
            final int style)
    {
        items = list;
        selectedIndex = index;
        styleIndex = style;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position,
            View convertView,
            ViewGroup parent)
    {
        StringImageHolder holder = null;
        View v = convertView;
        if (v == null)
        {
            holder = new StringImageHolder();
            v = View.inflate(ApplicationData.instance, R.layout.dialog_listview_stringimage_layout, null);
            holder.textView = (TextView) v.findViewById(R.id.dialog_listview_stringimage_string);
            holder.imageView = (ImageView) v.findViewById(R.id.dialog_listview_stringimage_image);
            v.setTag(holder);
        }
        else
        {
            holder = (StringImageHolder) v.getTag();
        }
        holder.textView.setText((CharSequence) items.get(position));
        if (position == selectedIndex)
        {
            // In style 5, selected text uses a fixed light gray instead of the themeFillColors
            // entry; other styles take column 0 of their row.
            if (5 == styleIndex)
            {
                holder.textView.setTextColor(0xffbbbbbb);
            }
            else
            {
                holder.textView.setTextColor(ReaderThemeResources.themeFillColors[styleIndex][0]);
            }
            holder.imageView
                    .setImageResource(ReaderThemeResources.singleButtonIcons[styleIndex][0]);
        }
        else
        {
            // Unselected text is a darker gray in style 5 and Color.DKGRAY in every other style.
            if (5 == styleIndex)
            {
                holder.textView.setTextColor(0xff888888);
            }
            else
            {
                holder.textView.setTextColor(Color.DKGRAY);
            }
            holder.imageView
                    .setImageResource(ReaderThemeResources.singleButtonIcons[styleIndex][1]);
        }
        return v;
    }

}
