package com.galdarix.android.view.customControls;

/**
 * 定义标签选择的事件
 */
public abstract interface OnTabSelectedListener {
    /**
     * 当一个选项卡被选择时调用(通过触摸或焦点变化).
     *
     * @param index 选择选项卡的索引
     */
    public abstract void onTabSelected(int index);
}
