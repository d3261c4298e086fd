/*
 * Adapts page-animation events to the text view: a cancelled drag restores the position, an
 * invalidation redraws, and the animation end clears the dragging flag before redrawing.
 */
package com.galdarix.android.view.readbook.view;

import com.galdarix.android.view.readbook.animation.PageAnimListener;

final class ReadBookCallbackAdapter implements PageAnimListener {
    private TxtUmdView view;

    ReadBookCallbackAdapter(final TxtUmdView view) {
        this.view = view;
    }

    @Override
    public final void onDragCancelled() {
        view.restorePosition();
    }

    @Override
    public final void onInvalidate() {
        view.redraw();
    }

    @Override
    public final void onAnimationEnd() {
        view.dragging = false;
        view.redraw();
    }
}
