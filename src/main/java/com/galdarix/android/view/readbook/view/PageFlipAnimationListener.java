/*
 * Tracks a page-opening animation. It sets the activity's isOpening flag when the animation starts
 * and clears it when it ends, then redraws the text view. Repeats are ignored.
 */
package com.galdarix.android.view.readbook.view;

import android.view.animation.Animation;

final class PageFlipAnimationListener implements Animation.AnimationListener {

    private ReadBookMenu menu;

    PageFlipAnimationListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        menu.activity.isOpening = false;
        // isOpening is cleared before redraw runs.
        menu.activity.getTextView().redraw();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The flag stays true for the whole run of the animation.
        menu.activity.isOpening = true;
    }

}
