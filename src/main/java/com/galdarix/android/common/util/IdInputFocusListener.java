/*
 * Logs an entry each time the ID input gains focus, and ignores focus loss.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class IdInputFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ErrorLogger.INSTANCE.appendLog("[T3-L-INPUTID]", false);
        }
    }
}
