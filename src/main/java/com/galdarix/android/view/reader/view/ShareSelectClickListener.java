/*
 * Shares the selected text. After trimming, a selection made only of ASCII spaces and U+3000 shows
 * the no-content toast. Any other text opens the book controller's share dialog with an empty
 * second argument and then dismisses the selection.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class ShareSelectClickListener implements View.OnClickListener {
	private BookSelectTextView selectView;

	ShareSelectClickListener(BookSelectTextView paramBookSelectTextView) {
		selectView = paramBookSelectTextView;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-F-B-SHARE]", false);
		final String selectText = selectView.selectedText.trim();
		boolean flag = false;
		if (selectText != null) {
			boolean flag1 = "".equals(selectText);
			flag = false;
			if (!flag1) {
				// Finding any character that is not a space of either kind sets flag and ends the
				// scan.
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
			selectView.activity.getBookController().showShareDialog(selectText, "");
			selectView.callback.bookView.dismissSelectText();
		} else {
			AppUtils.showToast(selectView.activity
					.getString(R.string.book_activity_send_sms_no_content),
					false);
		}
	}
}
