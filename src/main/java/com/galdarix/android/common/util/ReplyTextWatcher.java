/*
 * Text watcher that adds a log entry after each change to the reply field. The before and during
 * callbacks are left empty.
 */
package com.galdarix.android.common.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.galdarix.android.common.log.ErrorLogger;

final class ReplyTextWatcher implements TextWatcher {

	@Override
	public void afterTextChanged(final Editable enteredString) {
		ErrorLogger.INSTANCE.appendLog("[REPLY-INPUT]", false);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

	}

}
