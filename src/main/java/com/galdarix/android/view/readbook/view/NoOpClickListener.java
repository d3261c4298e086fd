package com.galdarix.android.view.readbook.view;

import android.view.View;

/**
 * Click listener that does nothing.
 */
final class NoOpClickListener implements View.OnClickListener {
    /**
     * Its onClick does nothing, so it can serve as a listener that ignores clicks.
     */
    NoOpClickListener() {
    }

    /**
     * NO-OP operation.
     * 
     * @param v the View.
     */
    @Override
    public final void onClick(final View v) {
    }
}
