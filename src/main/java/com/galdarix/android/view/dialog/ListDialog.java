/*
 * Shows a list of strings in a dialog that opens as soon as it is built and closes on Back or on a
 * touch outside it.
 */
package com.galdarix.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.android.R;
import com.galdarix.android.view.dialog.adapter.StringListAdapter;

public final class ListDialog extends BaseDialog {

	private ListView listView = null;

	private String[] items = null;

	private Context context = null;

	public ListDialog(Context context, String[] items) {

		super(context, (byte) 0);

		// These fields must be set before show(), because show() runs onCreate, which reads them
		// to build the adapter.
		this.items = items;
		this.context = context;

		setCanceledOnTouchOutside(true);

		show();
	}

	/**
	 * Works only after onCreate has found the list; the constructor's show() ensures that.
	 */
	public final void setItemClickListener(AdapterView.OnItemClickListener listener) {

		listView.setOnItemClickListener(listener);

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_listview_layout);

		listView = (ListView) findViewById(R.id.dialog_listview_layout_lv_custom);

		listView.setAdapter(new StringListAdapter(context, items));

		// Back is handled here; other keys still reach the list.
		listView.setOnKeyListener(new BackKeyListener(this));

	}

}
