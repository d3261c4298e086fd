/*
 * Sends the selected text by SMS. The selection is trimmed and rejected if it holds only spaces.
 * Otherwise a message is built from the book region, the revision note and the text, the SMS
 * composer opens with no recipient, and the selection is dismissed.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class MessageSelectClickListener implements View.OnClickListener {
	private BookSelectTextView selectView;

	MessageSelectClickListener(BookSelectTextView paramBookSelectTextView) {
		selectView = paramBookSelectTextView;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-F-B-MESSAGE]", false);
		final String selectText = selectView.selectedText.trim();
		boolean flag = false;
		if (selectText != null) {
			boolean flag1 = "".equals(selectText);
			flag = false;
			if (!flag1) {
				// The scan stops at the first character that is neither an ASCII space nor U+3000.
				// trim() keeps U+3000, so a selection of two U+3000 characters leaves flag false
				// and shows the no-content toast.
				for (int i = 0;; i++) {
					if (i >= selectText.length()) {
						break;
					}
					char c = selectText.charAt(i);
					if (c != '\u3000' && c != ' ') {
						flag = true;
						break;
					}
				}
			}
		}
		if (flag) {
			StringBuilder stringBuilder = new StringBuilder();
			// Message order: name label, region, an ideographic space, note, a newline, content
			// label, the text, and then an extra string appended.
			String sendSmsText = stringBuilder
					.append(
							selectView.activity
									.getString(R.string.book_activity_send_sms_bookname))
					.append(
							selectView.activity.getReaderModel().getCurrentBook()
									.getRegion()).append("\u3000").append(
							selectView.activity.getReaderModel().getCurrentState()
									.getRevision().getNote()).append("\n").append(
							selectView.activity
									.getString(R.string.book_activity_send_sms_content)).append(
							selectText).toString();
			sendSmsText += selectView.activity
					.getString(R.string.menu_select_text_sendsms_add_content);
			AppUtils.sendSms(selectView.activity, "", sendSmsText);
			selectView.callback.bookView.dismissSelectText();
		} else {
			AppUtils.showToast(selectView.activity
					.getString(R.string.book_activity_send_sms_no_content),
					false);
		}
	}
}
