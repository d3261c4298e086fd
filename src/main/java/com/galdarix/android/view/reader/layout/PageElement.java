package com.galdarix.android.view.reader.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Page element to be draw.
 */
public abstract class PageElement {

    /**
     * X coordinate.
     */
    private float x;

    /**
     * Y coordinate.
     */
    private float y;

    /**
     * Width.
     */
    private float width;

    /**
     * Height.
     */
    private float height;

    /**
     * Index.
     */
    private int index = -1;

    /**
     * Link associated with this element.
     */
    private String link = "";

    /**
     * Returns width.
     *
     * @return Width.
     */
    public final float getWidth() {
        return width;
    }

    /**
     * Sets width.
     *
     * @param width Width.
     */
    public final void setWidth(final float width) {
        this.width = width;
    }

    /**
     * Sets index.
     *
     * @param index Index.
     */
    public final void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Draws this element.
     *
     * @param canvas Canvas.
     * @param paint Paint.
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Associate a link with this element.
     *
     * @param link Link to be set.
     */
    public final void setLink(final String link) {
        this.link = link;
    }

    /**
     * Returns height.
     *
     * @return Height.
     */
    public final float getHeight() {
        return height;
    }

    /**
     * Returns x coordinate.
     *
     * @return X value.
     */
    public final float getX() {
        return x;
    }

    /**
     * Sets x coordinate.
     *
     * @param x X value.
     */
    public final void setX(final float x) {
        this.x = x;
    }

    /**
     * Returns y coordinate.
     *
     * @return Y value.
     */
    public final float getY() {
        return y;
    }

    /**
     * Sets y coordinate.
     *
     * @param y Y value.
     */
    public final void setY(final float y) {
        this.y = y;
    }

    /**
     * Copy this element.
     *
     * @return New element.
     */
    public abstract PageElement copy();

    /**
     * Clear all internal data, make it recyclable.
     */
    public abstract void recycle();

    /**
     * Sets height.
     *
     * @param h Height.
     */
    public final void setHeight(final float h) {
        this.height = h;
    }

    /**
     * Returns link.
     *
     * @return Link.
     */
    public final String getLink() {
        return link;
    }

    /**
     * Returns index.
     *
     * @return Index.
     */
    public final int getIndex() {
        return this.index;
    }
}
