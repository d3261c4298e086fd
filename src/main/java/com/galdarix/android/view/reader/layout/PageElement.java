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
     * Style from the chapter XML gravity: 0 body, 1 title, 2 caption, -1 none.
     */
    private int gravity = -1;

    /**
     * Font key of this element.
     */
    private String fontKey = "";

    /**
     * Flag indicates whether to display this in italic.
     */
    private boolean italic = false;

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

    /**
     * Sets the style from the chapter XML gravity.
     *
     * @param g Gravity.
     */
    public final void setGravity(final int g) {
        this.gravity = g;
    }

    /**
     * Returns the gravity, which gives the style: 0 body, 1 title, 2 caption, -1 none.
     *
     * @return Gravity.
     */
    public final int getGravity() {
        return gravity;
    }

    /**
     * Sets font key.
     *
     * @param key Font key.
     */
    public final void setFontKey(final String key) {
        this.fontKey = key;
    }

    /**
     * Returns font key.
     *
     * @return Font key.
     */
    public final String getFontKey() {
        return fontKey;
    }

    /**
     * Sets italic flag.
     *
     * @param i Italic flag.
     */
    public final void setItalic(final boolean i) {
        this.italic = i;
    }

    /**
     * Returns italic flag.
     *
     * @return True/false.
     */
    public final boolean isItalic() {
        return italic;
    }
}
