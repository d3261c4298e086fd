/*
 * Click handler for submitting a comment. It reads and trims the text field and shows a toast when
 * nothing is left. Otherwise it closes the dialog and passes the text, the target id and the
 * Transformer to TaskLauncher.postComment.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.model.Transformer;

final class CommentDoneListener implements View.OnClickListener {

	private EditText commentField;

	private Activity activity;

	private Dialog dialog;

	private String targetId;

	private Transformer transformer;

	CommentDoneListener(final EditText commentField, final Activity activity, final Dialog dialog,
			final String targetId, final Transformer transformer) {
		this.commentField = commentField;
		this.activity = activity;
		this.dialog = dialog;
		this.targetId = targetId;
		this.transformer = transformer;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[COMMENT-DONE]", false);
		// Because of the trim, input of only spaces such as "   " counts as empty and keeps the
		// dialog open.
		final String content = commentField.getText().toString().trim();
		if (content == null || content.length() == 0) {
			AppUtils.showToast(activity.getString(R.string.menu_feedback_null), true);
		} else {
			// The dialog is closed before the post starts, so it stays open only when the input is
			// empty.
			dialog.cancel();
			new TaskLauncher().postComment(activity, targetId, content, transformer);
		}
	}

}
