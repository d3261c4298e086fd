/*
 * Task that posts a comment for a book, re-registers and retries once when the API answers status
 * 152, and throws ResultException for any status other than 100. On success it shows a success
 * toast and calls the optional callback with null. A failure with status 142 shows the server's
 * label as a toast and opens a dialog prefilled with the returned caption, whose send and close
 * buttons get FeedbackSubmitListener and FeedbackCancelListener; other errors go to the base
 * handler.
 */
package com.galdarix.android.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.Transformer;

@SuppressWarnings("rawtypes")
final class CommentTask extends DataLoadTask {
	private String commentText;
	private TaskLauncher	owner;

	final String			bookId;
	final Activity		hostActivity;
	final Transformer		callback;

	/**
	 * Calls go through owner.api; the api argument is only handed to the base constructor.
	 */
	CommentTask(TaskLauncher owner, Activity parent, ApiClient api, String tag, String bookId, String text, Activity activity, Transformer callback) {
		super(parent, api, tag, true, true, false);
		this.owner = owner;
		this.bookId = bookId;
		this.commentText = text;
		this.hostActivity = activity;
		this.callback = callback;
	}
	
	@Override
	public final Object loadData() throws ResultException {
		Card data = owner.api.addComment(this.bookId, this.commentText);
		if (data.getStatus().getCode() == 152) {
			owner.registerUser();
			data = owner.api.addComment(this.bookId, this.commentText);
		}
		if (data.getStatus().getCode() != 100) {
			// The whole Card travels with the exception so handleError can read its caption for
			// the retry dialog.
			throw new ResultException(data.getStatus(), data);
		}
		return data;
	}

	@Override
	public void handleError(Exception errorException) {
		if (errorException instanceof ResultException) {
			if (142 == ((ResultException) errorException).getResponse().getCode()) {
				AppUtils.showToast(((ResultException) errorException).getResponse().getLabel(), true);
				final Card userComment = (Card) ((ResultException) errorException).getData();

				LayoutInflater inflater = LayoutInflater.from(hostActivity);

				final View textEntryView = inflater.inflate(R.layout.dialog_comment_layout, null);

				// ApplicationData.fullScreen selects the no-title dialog style.
				final Dialog aDialog = ApplicationData.fullScreen ? new Dialog(hostActivity,R.style.dialog_full_notitle) :  new Dialog(hostActivity,R.style.dialog_full_title);
				((TextView) textEntryView.findViewById(R.id.dialog_comment_layout_title)).setText(R.string.menu_book_comment);
				final EditText input = (EditText) textEntryView.findViewById(R.id.dialog_comment_layout_et_mycomt);
				input.setText(userComment.getCaption());
				Button commit = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_down);
				commit.setText(R.string.menu_book_comment_send);
				// Both listeners receive this task and the dialog, so sending or closing can act
				// on them.
				commit.setOnClickListener( new FeedbackSubmitListener(this, input, aDialog));
				Button closebtn = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_close);
				closebtn.setOnClickListener( new FeedbackCancelListener(this, aDialog));
				aDialog.setContentView(textEntryView);
				aDialog.show();
			} else {
				super.handleError(errorException);
			}
		} else {
			super.handleError(errorException);
		}
	}

	@Override
	public void onLoaded(Object data) {	
		AppUtils.showToast(hostActivity.getString(R.string.menu_book_comment_success), false);
		if (this.callback != null) {
			this.callback.transform(null);
		}
	}
}
