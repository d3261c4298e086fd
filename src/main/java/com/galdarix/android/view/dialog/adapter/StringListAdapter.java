/*
 * Feeds a string array to a list, one text row per string, and reuses recycled rows whose TextView
 * is cached in a TextViewHolder tag.
 */
package com.galdarix.android.view.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.android.R;

public final class StringListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private String[] items = null;

	public StringListAdapter(Context context, String[] items) {

		super();

		inflater = LayoutInflater.from(context);

		this.items = items;

	}

	public int getCount() {

		return items.length;

	}

	public Object getItem(int position) {

		// Uses modulo, so position 4 of 3 items returns items[1]; getView itself indexes the array
		// directly.
		return items[position % items.length];

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		TextViewHolder holder = null;

		if (null == convertView) {

			holder = new TextViewHolder();

			convertView = inflater.inflate(R.layout.dialog_listview_adapter, null);

			holder.textView = (TextView) convertView.findViewById(R.id.dialog_listview_adapter_tv_setting);

			convertView.setTag(holder);

		} else {

			holder = (TextViewHolder) convertView.getTag();

		}

		// Set on every call, since a recycled row still holds the text of the position it last
		// showed.
		holder.textView.setText(items[position]);

		convertView.setTag(holder);

		return convertView;

	}

}
