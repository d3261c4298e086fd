/*
 * Touch listener that never consumes an event, so each touch passes on to normal handling.
 */
package com.galdarix.android.view.booklist;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }

}
