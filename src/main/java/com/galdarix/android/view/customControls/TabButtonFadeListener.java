/*
 * Completes a TabButton's selection fade. When the fade-out ends, it reads the button's current
 * selected flag and sets the matching image, preferring the resource id over the drawable. It
 * starts the fade-in only when the button is still selected. The other two callbacks do nothing.
 * It reads the button's package-visible fields directly.
 */
package com.galdarix.android.view.customControls;

import android.view.animation.Animation;

/**
 * TabButton的动画监听.
 */
final class TabButtonFadeListener implements Animation.AnimationListener {
    private TabButton button;

    /**
     * 创建一个新的动画处理器，它是由TabButton用来显示动画.
     * @param button TabButton的引用
     */
    TabButtonFadeListener(TabButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 动画结束时按钮可能已被取消选中，所以这里检查选中状态
        if (this.button.selected) {
            // With neither a resource id nor a drawable set, the current image stays.
            if (this.button.selectedResId != -1) {
                //通过资源id设置图片
                this.button.setImageResource(this.button.selectedResId);
            } else if (this.button.selectedDrawable != null) {
                //通过drawable设置图片
                this.button.setImageDrawable(this.button.selectedDrawable);
            }
            // The fade-in starts at 0.3 alpha, where the fade-out ended, so the image swap happens
            // while the button is faded.
            this.button.startAnimation(this.button.fadeInAnimation);
        } else {
            // No fade-in is started in this branch.
            if (this.button.unselectedResId != -1) {
                //通过资源id设置图片
                this.button.setImageResource(this.button.unselectedResId);
            } else if (this.button.unselectedDrawable != null) {
                //通过drawable设置图片
                this.button.setImageDrawable(this.button.unselectedDrawable);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
     * .view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationStart(android
     * .view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
