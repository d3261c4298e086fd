/*
 * Click handler for submitting a reply. Trimmed text that is empty is rejected with a toast.
 * Otherwise the dialog is cancelled and TaskLauncher.addComment receives the comment id, the id
 * being replied to, the text and the Transformer.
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

final class ReplyDoneListener implements View.OnClickListener {

	private EditText replyField;

	private Activity activity;

	private Dialog dialog;

	private String commentId;

	private String replyToId;

	private Transformer transformer;

	ReplyDoneListener(final EditText replyField, final Activity activity, final Dialog dialog, final String commentId,
			final String replyToId, final Transformer transformer) {
		this.replyField = replyField;
		this.activity = activity;
		this.dialog = dialog;
		this.commentId = commentId;
		this.replyToId = replyToId;
		this.transformer = transformer;
	}

	@Override
	public final void onClick(final View view) {
		ErrorLogger.INSTANCE.appendLog("[REPLY-DONE]", false);
		// Because of the trim, whitespace-only input such as "  " counts as empty and leaves the
		// dialog open with the feedback-empty toast.
		final String content = replyField.getText().toString().trim();
		if (content == null || content.length() == 0) {
			AppUtils.showToast(activity.getString(R.string.menu_feedback_null), true);
		} else {
			// The dialog closes only on the path that sends the reply.
			dialog.cancel();
			new TaskLauncher().addComment(activity, commentId, replyToId, content, transformer);
		}
	}

}
