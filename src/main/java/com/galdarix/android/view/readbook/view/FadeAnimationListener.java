package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when the animation ends and marks the activity as opening while it runs.
 */
final class FadeAnimationListener implements Animation.AnimationListener {
    private ReadBookMenu owner;
    private View view;

    FadeAnimationListener(final ReadBookMenu owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The view is hidden only at the end, so it stays visible while the animation runs.
        view.setVisibility(View.INVISIBLE);
        owner.activity.isOpening = false;
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // isOpening is true only while the animation runs, and onAnimationEnd clears it.
        owner.activity.isOpening = true;
    }
}
