/*
 * Switches a button's text between two of the theme's fill colors as the button is touched.
 */
package com.galdarix.android.view.readbook.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * 按钮Touch监听类，按下时切换文字颜色
 */
final class TextColorTouchListener implements View.OnTouchListener {

    /**
     * 切换文字颜色的按钮
     */
    private Button button;

    /**
     * 主题颜色索引
     */
    private int colorIndex;

    /**
     * 构造函数
     * @param button 切换文字颜色的按钮
     * @param colorIndex 主题颜色索引
     */
    TextColorTouchListener(Button button, int colorIndex) {
        this.button = button;
        this.colorIndex = colorIndex;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // MotionEvent's value 2 is ACTION_MOVE, so the second color is shown while a focused view
        // is pressed or dragged. A release, a cancel or an unfocused view falls back to the first
        // color.
        if (view.isFocused() && (event.getAction() == MotionEvent.ACTION_DOWN || 2 == event.getAction())) {
            button.setTextColor(ReaderThemeResources.themeFillColors[colorIndex][1]);
        } else {
            button.setTextColor(ReaderThemeResources.themeFillColors[colorIndex][0]);
        }
        // Returning false leaves the event unconsumed, so the button's own press and click
        // handling still runs.
        return false;
    }

}
