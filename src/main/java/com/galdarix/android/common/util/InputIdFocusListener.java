/*
 * Focus listener that adds a log entry each time the view gains focus and ignores focus loss.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class InputIdFocusListener implements View.OnFocusChangeListener {

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-INPUTID]", false);
		}
	}

}
