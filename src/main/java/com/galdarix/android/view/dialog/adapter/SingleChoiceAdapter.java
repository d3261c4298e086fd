/*
 * Feeds a string array to a list, one row per string. The row at the index given at construction
 * gets a highlighted icon and the rest get a plain one. Rows are recycled, and the views found
 * once are kept in a ChoiceViewHolder tag.
 */
package com.galdarix.android.view.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;

public final class SingleChoiceAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private String[] items = null;

	private int selectedIndex = 0;

	public SingleChoiceAdapter(Context context, String[] items, int index) {

		super();

		inflater = LayoutInflater.from(context);

		this.items = items;

		this.selectedIndex = index;

	}

	public int getCount() {

		return items.length;

	}

	public Object getItem(int position) {

		// Wraps the position by the array length, so with 3 items position 5 returns items[2].
		return items[position % items.length];

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ChoiceViewHolder holder = null;

		if (null == convertView) {

			holder = new ChoiceViewHolder();

			convertView = inflater.inflate(R.layout.dialog_listview_single_adapter, null);

			holder.textView = (TextView) convertView.findViewById(R.id.dialog_listview_single_adapter_tv_setting);

			holder.imageView = (ImageView) convertView.findViewById(R.id.dialog_listview_single_adapter_iv_setting);

			convertView.setTag(holder);

		} else {

			holder = (ChoiceViewHolder) convertView.getTag();

		}

		// Text and icon are set on every call because a recycled row may still show another
		// position's values.
		holder.textView.setText(items[position]);

		if (selectedIndex == position) {

			holder.imageView.setImageResource(R.drawable.singlebutton_h_w);

		} else {

			holder.imageView.setImageResource(R.drawable.singlebutton);

		}

		convertView.setTag(holder);

		return convertView;

	}

}
