/*
 * Shows a dialog with a title, scrollable text, a progress bar and two buttons, and opens from its
 * constructor. Callers set the texts and button actions and can hide the first button. They reach
 * the progress bar directly through getProgressBar to drive it, and showProgressBar makes it
 * visible.
 */
package com.galdarix.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.android.R;

public final class UpdateDialog extends BaseDialog {

	private TextView titleView = null;

	private TextView contentView = null;

	private ProgressBar progressBar = null;

	private Button button1 = null;

	private Button button2 = null;

	public UpdateDialog(Context context) {

		super(context, (byte) 0);

		show();

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_update_layout);

		titleView = (TextView) findViewById(R.id.dialog_update_layout_tv_title);

		contentView = (TextView) findViewById(R.id.dialog_update_layout_tv_content);

		// Long content scrolls within the text view instead of being cut off.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);

		button1 = (Button) findViewById(R.id.dialog_update_layout_btn_1);

		button2 = (Button) findViewById(R.id.dialog_update_layout_btn_2);

	}

	public final void setButton1(int resId, View.OnClickListener listener) {

		if (null != button1) {

			button1.setText(resId);

			button1.setOnClickListener(listener);

		}

	}

	/**
	 * GONE removes the button from the layout, so it takes no space, unlike INVISIBLE.
	 */
	public final void hideButton1() {

		if (null != button1) {

			button1.setVisibility(View.GONE);

		}

	}

	public final void setButton2(int resId, View.OnClickListener listener) {

		if (null != button2) {

			button2.setText(resId);

			button2.setOnClickListener(listener);

		}

	}

	public final void setContentText(String text) {

		if (null != contentView) {

			contentView.setText(text);

		}

	}

	/**
	 * Hands out the bar itself so callers can set its progress; the dialog never updates it.
	 */
	public final ProgressBar getProgressBar() {

		return progressBar;

	}

	/**
	 * Writes into the layout's title view, because the window's own title bar is off.
	 */
	@Override
	public final void setTitle(int resId) {

		if (null != titleView) {

			titleView.setText(resId);

		}

	}

	public final void showProgressBar() {

		if (null != progressBar) {

			progressBar.setVisibility(View.VISIBLE);

		}

	}

}
