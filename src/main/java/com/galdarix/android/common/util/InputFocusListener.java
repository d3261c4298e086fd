/*
 * Appends a fixed tag to the ErrorLogger log each time the view gains focus; losing focus writes
 * nothing.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class InputFocusListener implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(final View arg0, final boolean hasfocus) {
        if (hasfocus) {
            ErrorLogger.INSTANCE.appendLog("[T3-L-INPUTK]", false); // Log key.
        }
    }
}
