/*
 * An ImageView tab that switches between a selected and an unselected image, given either as
 * resource ids or as BitmapDrawables. A resource id other than -1 wins over a drawable. When it is
 * selected with animateOnSelect on, which is the default, it fades out to 0.3 alpha over 100 ms;
 * TabButtonFadeListener then sets the selected image and fades back in. With animateOnSelect off
 * the image changes at once, and deselection always sets the unselected image directly. The fields
 * are package-visible because the listener reads them.
 */
package com.galdarix.android.view.customControls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 自定义TabButton，可以自己设定选中和未选择的图片
 */
public class TabButton extends ImageView {
    /**
     * Started by TabButtonFadeListener after the image swap; its 100 ms duration is set in the
     * constructor.
     */
    Animation fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
    private Animation fadeOutAnimation;
    /**
     * Only the four-argument setTabIcon changes this.
     */
    private boolean animateOnSelect = true;
    //资源id
    int unselectedResId = -1;
    int selectedResId = -1;
    //图片
    BitmapDrawable selectedDrawable;
    BitmapDrawable unselectedDrawable;
    //是否选择
    boolean selected = false;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fadeInAnimation.setDuration(100L);
        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        this.fadeOutAnimation.setDuration(100L);
    }

    /**
     * The selected flag is stored before the fade starts because the listener reads it when the
     * fade ends. A deselection during the fade therefore ends on the unselected image.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        if (selected) {
            // On this path the image is not changed here; the listener sets it in onAnimationEnd.
            if (this.animateOnSelect) {
                this.fadeOutAnimation.setAnimationListener(new TabButtonFadeListener(this));
                startAnimation(this.fadeOutAnimation);
            } else {
                if (this.selectedResId != -1) {
                    setImageResource(this.selectedResId);
                } else if (this.selectedDrawable != null) {
                    setImageDrawable(this.selectedDrawable);
                }
            }
        } else if (this.unselectedResId != -1) {
            setImageResource(this.unselectedResId);
        } else if (this.unselectedDrawable != null) {
            setImageDrawable(this.unselectedDrawable);
        }
    }

    /**
     * Shows the unselected image at once; the selection state is not changed.
     */
    public void setTabIcon(int selectedResId, int unselectedResId) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
        setImageResource(this.unselectedResId);
    }

    public void setTabIcon(int selectedResId, int unselectedResId, int backgroundResId,
            boolean animateOnSelect) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
        setImageResource(this.unselectedResId);
        setBackgroundResource(backgroundResId);
        this.animateOnSelect = animateOnSelect;
    }

    /**
     * The unselected drawable is shown as the background. Any resource ids set earlier still win
     * in setSelected.
     */
    public void setTabIcon(BitmapDrawable selectedDrawable, BitmapDrawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        setBackgroundDrawable(this.unselectedDrawable);
    }
}
