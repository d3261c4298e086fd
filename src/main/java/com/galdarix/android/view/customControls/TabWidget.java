/*
 * Lays out tabs in a horizontal row and keeps the one chosen by setCurrentTab selected. addTab and
 * addView give a child without layout params a zero-width weighted layout and make it focusable
 * and clickable. They also attach a TabClickListener bound to the child's position and make this
 * widget its focus listener. A click on a child, or focus on a child, calls setCurrentTab, which
 * deselects every other child, and then notifies tabSelectionListener. Focus on the widget itself
 * moves to the current tab.
 */
package com.galdarix.android.view.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义标签控件
 */
public class TabWidget extends LinearLayout implements View.OnFocusChangeListener {
    //OnTabSelectedListener接口对象（被TabClickListener类引用）
    OnTabSelectedListener tabSelectionListener;
    //当前TAB
    private int currentTab = 0;

    public TabWidget(Context context) {
        this(context, null);
    }

    /**
     * The widget also listens to its own focus, which lets onFocusChange pass focus from the
     * widget to the current tab.
     */
    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置它的方向
        setOrientation(LinearLayout.HORIZONTAL);
        //设置可获得焦点
        setFocusable(true);
        //设置它是否可以通过触摸而得到焦点
        setFocusableInTouchMode(true);
        //设置焦点变化监听
        setOnFocusChangeListener(this);
    }

    //往LinearLayout添加一个view，index为0时占两倍宽度
    public final void addTab(View view, int index) {
        //LayoutParams布局类，
        LayoutParams childParam;

        //当view的layout中不含布局参数
        if (view.getLayoutParams() == null) {
            // The index only affects layout: index 0 gets weight 2 and others get weight 1. For
            // example, one double tab plus three others takes 2/5 of the width. The click listener
            // is given the real child position instead.
            if (index == 0) {
                childParam = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT,
                        2.0f);
                ((LinearLayout.LayoutParams) childParam).setMargins(0, 0, 0, 0);
                view.setLayoutParams(childParam);
            } else {
                childParam = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT,
                        1.0f);
                ((LinearLayout.LayoutParams) childParam).setMargins(0, 0, 0, 0);
                view.setLayoutParams(childParam);
            }
        }

        //开启 view 键盘操作
        view.setFocusable(true);
        //开启 view 的响应事件
        view.setClickable(true);
        //添加子View
        super.addView(view);
        //添加 view 响应事件的 listener
        view.setOnClickListener(new TabClickListener(this, getChildCount() - 1, (byte) 0));
        //添加 view 焦点响应事件的 listener
        view.setOnFocusChangeListener(this);
    }

    //添加一个view
    @Override
    public void addView(View view) {
        // Same setup as addTab, but with weight 1 for every tab. Only this one-argument overload
        // is overridden, so children added through other addView overloads get none of this setup.
        // addTab calls super.addView, so its children are not set up twice.
        LayoutParams childParam;

        //当view的layout中不含布局参数
        if (view.getLayoutParams() == null) {
            childParam = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT,
                    1.0f);
            ((LinearLayout.LayoutParams) childParam).setMargins(0, 0, 0, 0);
            view.setLayoutParams(childParam);
        }

        view.setFocusable(true);
        view.setClickable(true);
        super.addView(view);
        view.setOnClickListener(new TabClickListener(this, getChildCount() - 1, (byte) 0));
        view.setOnFocusChangeListener(this);
    }

    //焦点响应事件的实现
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == this && hasFocus) {
            getChildAt(this.currentTab).requestFocus();
        } else if (hasFocus) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) == view) {
                    setCurrentTab(i);
                    if (this.tabSelectionListener != null) {
                        tabSelectionListener.onTabSelected(i);
                    }
                    return;
                }
            }
        }
    }

    //设置当前的 Tab
    public void setCurrentTab(int index) {
        // An out-of-range index is ignored and the selection stays as it was.
        if ((index >= 0) && (index < getChildCount())) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index) {
                    // Any running animation, such as a TabButton fade, is stopped before the child
                    // is deselected.
                    getChildAt(i).clearAnimation();
                    getChildAt(i).setSelected(false);
                }
            }
            this.currentTab = index;
            // The chosen child is selected again even if it already was, so a TabButton replays
            // its fade.
            getChildAt(this.currentTab).setSelected(true);
        }
    }

    public void setTabSelectionListener(OnTabSelectedListener listener) {
        this.tabSelectionListener = listener;
    }
}
