/*
 * Writes one log entry each time the digest comment input gains focus. Losing focus logs nothing.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class DigestCommentFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ErrorLogger.INSTANCE.appendLog("[T3-DIGESTCOMMENT-INPUT]", false);
        }
    }
}
