/*
 * Shows a dialog with a title, a scrollable body text and two buttons, and opens from its
 * constructor. Callers fill each part after construction through setters that do nothing if a view
 * is missing.
 */
package com.galdarix.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.android.R;

public final class TextDialog extends BaseDialog {

	private TextView titleView = null;

	private TextView contentView = null;

	private Button button1 = null;

	private Button button2 = null;

	public TextDialog(Context context) {

		super(context, (byte) 0);

		show();

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_textview_layout);

		titleView = (TextView) findViewById(R.id.dialog_textview_layout_tv_title);

		contentView = (TextView) findViewById(R.id.dialog_textview_layout_tv_content);

		// Lets text longer than the view's height scroll inside it rather than being cut off.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		button1 = (Button) findViewById(R.id.dialog_textview_layout_btn_1);

		button2 = (Button) findViewById(R.id.dialog_textview_layout_btn_2);

	}

	public final void setButton1(int resId, View.OnClickListener listener) {

		if (null != button1) {

			button1.setText(resId);

			button1.setOnClickListener(listener);

		}

	}

	public final void setButton2(int resId, View.OnClickListener listener) {

		if (null != button2) {

			button2.setText(resId);

			button2.setOnClickListener(listener);

		}

	}

	/**
	 * Exposes the body view so callers can change it beyond setContentText; it is null until
	 * onCreate has run.
	 */
	public final TextView getContentView() {

		return contentView;

	}

	public final void setContentText(String text) {

		if (null != contentView) {

			contentView.setText(text);

		}

	}

	public final void setContentText(int resId) {

		if (null != contentView) {

			contentView.setText(resId);

		}

	}

	/**
	 * Overrides Dialog.setTitle so the text goes into the layout's own title view, since
	 * BaseDialog turns the window title bar off.
	 */
	@Override
	public final void setTitle(int resId) {

		if (null != titleView) {

			titleView.setText(resId);

		}

	}

	public final void setTitleText(String text) {

		if (null != titleView) {

			titleView.setText(text);

		}

	}

}
