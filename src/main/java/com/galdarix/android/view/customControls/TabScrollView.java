/*
 * Draws a tab indicator drawable that slides sideways; onDraw translates the canvas by
 * scrollOffset. setData must run before layout and drawing, since both use the drawable. onLayout
 * sizes the indicator once the view has a width. setTargetRow works out the distance to a row, and
 * in layout mode 211 also the indicator's starting width and change of width; ScrollRunner then
 * animates scrollOffset. In mode 211 the width is split into quarters: row 0 has a two-quarter
 * indicator at x 0, and any later row r has a one-quarter indicator at r+1 quarters. Other modes
 * use columnCount equal parts, with row r at r parts.
 */
package com.galdarix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自己定义的TabScrollView
 */
public class TabScrollView extends View {
    //标签头指示图片
    Drawable indicatorDrawable;
    //指示图的偏移坐标
    int scrollOffset = 0;
    //当前行
    private int currentRow = 0;
    //列数，默认4个按钮
    private int columnCount = 4;
    /**
     * Zero until onLayout computes it, and a zero value is what makes onLayout size the indicator.
     */
    private int tabWidth = 0;
    private ScrollRunner scroller;
    //分栏布局
    int layoutMode = 111;
    //开始的时候 y轴坐标
    int scrollStartY = 0;
    int scrollDeltaY = 0;

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer division drops the remainder; for example, width 1080 in mode 211 gives 270.
     */
    private int computeTabWidth() {
        //若布局模式为211
        if (this.layoutMode == 211) {
            //按4平分宽度，得到标签头指示的宽度
            this.tabWidth = getWidth() / 4;
        } else {
            //除以列数，获得标签头指示的宽度
            this.tabWidth = getWidth() / this.columnCount;
        }
        return this.tabWidth;
    }

    /*(non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable's bounds start at x 0, so they only set its size; its position comes from
        // this translation.
        canvas.translate(this.scrollOffset, 0.0F);
        this.indicatorDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //若标签头指示图宽度为0，就是初始化的值
        if (this.tabWidth == 0) {
            //若布局模式为211，当前行为0
            if ((this.layoutMode == 211) && (this.currentRow == 0)) {
                //标签头指示图的边界为Rect(0,0,2*tabWidth,图高)
                this.indicatorDrawable.setBounds(0, 0, computeTabWidth() << 1,
                        getBottom() - getTop());
            } else {
                //标签头指示图的边界为Rect(0,0,tabWidth,图高)
                this.indicatorDrawable.setBounds(0, 0, computeTabWidth(), getBottom() - getTop());
                // Places the indicator on the current row without a row change. In mode 211 the
                // guard in setTargetRow skips an unchanged row, so the offset is set here and a
                // scroll started before layout, with no tab width yet, is stopped.
                if (this.layoutMode == 211) {
                    if (this.scroller != null) {
                        this.scroller.stop();
                    }
                    // For example, tabWidth 270 and currentRow 1 place the indicator at 540.
                    this.scrollOffset = this.tabWidth * (this.currentRow + 1);
                }
                setTargetRow(this.currentRow);
            }
        }
    }

    //设置当前行
    public void setCurrentRow(int row) {
        // Stores the row without animating; it affects the indicator only if set before the first
        // layout, which reads it.
        this.currentRow = row;
    }

    /**
     * Must run before the view is laid out or drawn. In modes other than 211, a columnCount of 0
     * makes computeTabWidth divide by zero.
     */
    public void setData(int columnCount, int layoutMode, int indicatorResId) {
        this.columnCount = columnCount;
        this.layoutMode = layoutMode;
        //获取标签头指示图片
        this.indicatorDrawable = getContext().getResources().getDrawable(indicatorResId);
    }

    /**
     * Examples in mode 211 with tabWidth 100: row 0 to row 2 starts the width at 200 with a change
     * of -100 and moves 300. Row 2 back to row 0, from offset 300, grows the width by 100 and
     * moves -300. Row 1 to row 2 keeps the width at 100 and moves 100.
     */
    public void setTargetRow(int row) {
        //若当前行与要设置的行不相等 或者布局模式不是211
        if ((this.currentRow != row) || (this.layoutMode != 211)) {
            int targetX;
            if (this.layoutMode == 211) {
                //若当前行为0
                if (this.currentRow == 0) {
                    this.scrollStartY = (this.tabWidth << 1);
                    this.scrollDeltaY = (-this.tabWidth);
                } else if (row == 0) {
                    this.scrollStartY = this.tabWidth;
                    this.scrollDeltaY = this.tabWidth;
                } else {
                    this.scrollStartY = this.tabWidth;
                    this.scrollDeltaY = 0;
                }
                if (row == 0) {
                    targetX = -this.scrollOffset;
                } else {
                    targetX = this.tabWidth * (row + 1) - this.scrollOffset;
                }
            } else {
                targetX = -this.scrollOffset + this.tabWidth * row;
                this.scrollStartY = 0;
                this.scrollDeltaY = 0;
            }
            this.currentRow = row;
            // A running scroll is stopped first, so the new scroll starts from the offset the old
            // one had reached.
            if (this.scroller != null) {
                this.scroller.stop();
            } else {
                this.scroller = new ScrollRunner(this, (byte) 0);
            }
            this.scroller.startScrolling(targetX);
        }
    }
}
