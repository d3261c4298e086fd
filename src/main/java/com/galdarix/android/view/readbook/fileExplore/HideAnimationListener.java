/*
 * When the count bar's hide animation ends, this listener sets the bar to GONE and then clears the
 * animation. As a result, the bar leaves the layout only after the motion has finished.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener
implements Animation.AnimationListener
{
    private SearchActivity activity;

    HideAnimationListener(SearchActivity paramSearchActivity)
    {
        this.activity = paramSearchActivity;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation)
    {
        this.activity.countLayout.setVisibility(View.GONE);
        this.activity.countLayout.clearAnimation();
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
