/*
 * Animation listener for the slide-in of the activity's count bar. When that animation ends, it
 * clears the animation, redraws the bar and gives it focus. ItemClickListener attaches it when the
 * bar first appears after a file is selected.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.view.animation.Animation;

final class FocusAnimationListener
implements Animation.AnimationListener
{
    private ItemClickListener clickListener;

    FocusAnimationListener(ItemClickListener paramItemClickListener)
    {
        this.clickListener = paramItemClickListener;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation)
    {
        this.clickListener.activity.countLayout.clearAnimation();
        this.clickListener.activity.countLayout.invalidate();
        this.clickListener.activity.countLayout.requestFocus();
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation)
    {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation)
    {
    }
}
