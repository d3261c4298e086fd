/*
 * Click handler bound to one child of a TabWidget. It makes its fixed index the current tab, then
 * passes the same index to the widget's OnTabSelectedListener if one is set.
 */
package com.galdarix.android.view.customControls;

import android.view.View;

/**
 * 标签头button点击事件监听
 */
final class TabClickListener implements View.OnClickListener {
    /**
     * This is the child's position at the moment it was added to the widget.
     */
    private final int index;
    private TabWidget tabWidget;

    private TabClickListener(TabWidget tabWidget, int index) {
        this.tabWidget = tabWidget;
        this.index = index;
    }

    /**
     * The byte argument is never read; this constructor only delegates.
     */
    TabClickListener(TabWidget tabWidget, int index, byte synthetic) {
        this(tabWidget, index);
    }

    @Override
    public final void onClick(View view) {
        //首先设置当前TAB
        tabWidget.setCurrentTab(this.index);
        //再次若 监听事件不为空，调用其接口中定义的事件
        if (this.tabWidget.tabSelectionListener != null) {
            this.tabWidget.tabSelectionListener.onTabSelected(this.index);
        }
    }
}
