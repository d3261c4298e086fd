/*
 * Builds a notice dialog with a title, two images, two message lines, a check box and three
 * buttons, and shows it from the constructor. onCreate looks up every view once. The public
 * methods then let the caller hide parts, fill in text or spans, set fixed image backgrounds and
 * attach click listeners. Each method checks its view for null, so a call made before onCreate has
 * run does nothing instead of throwing.
 */
package com.galdarix.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;

/**
 * 我的图书夜间模式
 */

public final class NightModeDialog extends BaseDialog {

	/**
	 * View references stay null until onCreate looks them up from the layout.
	 */
	private CheckBox checkBox = null;

	private Button commitButton = null;

	private Button cancelButton = null;

	private Button knownButton = null;

	private ImageView firstImage = null;

	private ImageView secondImage = null;

	private TextView titleView = null;

	private TextView message1View = null;

	private TextView message2View = null;

	public NightModeDialog(Context context) {

		super(context, (byte) 0);

		show();

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_book_night_layout);

		checkBox = (CheckBox) findViewById(R.id.dialog_book_night_layout_cb_mybox);

		commitButton = (Button) findViewById(R.id.dialog_book_night_layout_btn_noti_commit);

		cancelButton = (Button) findViewById(R.id.dialog_book_night_layout_btn_noti_cancel);

		knownButton = (Button) findViewById(R.id.dialog_book_night_layout_btn_noti_known);

		firstImage = (ImageView) findViewById(R.id.dialog_book_night_layout_first_iv);

		secondImage = (ImageView) findViewById(R.id.dialog_book_night_layout_second_iv);

		titleView = (TextView) findViewById(R.id.dialog_book_night_layout_tv);

		message1View = (TextView) findViewById(R.id.dialog_book_night_layout_tv_noti_message_1);

		message2View = (TextView) findViewById(R.id.dialog_book_night_layout_tv_noti_message_2);

	}

	public final void hideCommitButton() {

		if (null != commitButton) {

			commitButton.setVisibility(View.GONE);

		}

	}

	/**
	 * Takes a SpannableString so the caller can style parts of the line; setMessage1Text instead
	 * loads a fixed string resource into the same view.
	 */
	public final void setMessage1Spanned(SpannableString ss) {

		if (null != message1View) {

			message1View.setText(ss);

		}

	}

	/**
	 * Besides attaching the listener, this replaces the button's label with a fixed string
	 * resource, so any text the layout gave it is overwritten.
	 */
	public final void setCommitListener(View.OnClickListener listener) {

		if (null != commitButton) {

			commitButton.setText(R.string.certain_immediately);

			commitButton.setOnClickListener(listener);

		}

	}

	public final void hideCancelButton() {

		if (null != cancelButton) {

			cancelButton.setVisibility(View.GONE);

		}

	}

	public final void setMessage2Spanned(SpannableString ss) {

		if (null != message2View) {

			message2View.setText(ss);

		}

	}

	/**
	 * Like setCommitListener, this also sets a fixed label on the button.
	 */
	public final void setCancelListener(View.OnClickListener listener) {

		if (null != cancelButton) {

			cancelButton.setText(R.string.cancel_then);

			cancelButton.setOnClickListener(listener);

		}

	}

	public final void hideKnownButton() {

		if (null != knownButton) {

			knownButton.setVisibility(View.GONE);

		}

	}

	/**
	 * Also sets a fixed label, as the other listener setters do.
	 */
	public final void setKnownListener(View.OnClickListener listener) {

		if (null != knownButton) {

			knownButton.setText(R.string.had_known);

			knownButton.setOnClickListener(listener);

		}

	}

	public final void hideCheckBox() {

		if (null != checkBox) {

			checkBox.setVisibility(View.GONE);

		}

	}

	public final void hideTitle() {

		if (null != titleView) {

			titleView.setVisibility(View.GONE);

		}

	}

	public final void hideFirstImage() {

		if (null != firstImage) {

			firstImage.setVisibility(View.GONE);

		}

	}

	public final void hideSecondImage() {

		if (null != secondImage) {

			secondImage.setVisibility(View.GONE);

		}

	}

	/**
	 * Applies a fixed drawable as the view's background, drawn behind any image source the layout
	 * sets.
	 */
	public final void setFirstImageBackground() {

		if (null != firstImage) {

			firstImage.setBackgroundResource(R.drawable.bg_tadu_book_night_setting);

		}

	}

	public final void setSecondImageBackground() {

		if (null != secondImage) {

			secondImage.setBackgroundResource(R.drawable.bg_tadu_app_night_setting);

		}

	}

	/**
	 * Loads a fixed string resource; calling it after setMessage1Spanned replaces the spanned
	 * text, and the reverse also holds.
	 */
	public final void setMessage1Text() {

		if (null != message1View) {

			message1View.setText(R.string.menu_tadu_book_night_locate_1);

		}

	}

	public final void setMessage2Text() {

		if (null != message2View) {

			message2View.setText(R.string.menu_tadu_book_night_locate_2);

		}

	}

}
