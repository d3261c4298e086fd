/*
 * Shows a progress layout with a message text and opens from its constructor; the caller chooses
 * whether Back can dismiss it.
 */
package com.galdarix.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.galdarix.android.R;

public final class LoadingDialog extends BaseDialog {

	private String message = null;

	private boolean cancelable = false;

	public LoadingDialog(Activity activity, String message, boolean cancelable) {

		super(activity, (byte) 0);

		// Stored for onCreate, which the show() call below triggers.
		this.message = message;

		this.cancelable = cancelable;

		show();

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Outside touches never dismiss it, while cancelable decides whether Back does.
		setCanceledOnTouchOutside(false);

		setCancelable(cancelable);

		setContentView(R.layout.dialog_progress_layout);

		TextView tv = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);

		if (null != message || "" != message) {

			tv.setText(message);

		}

	}

}
