package com.galdarix.android.view.reader.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Text element to be drawn in canvas.
 */
public final class TextElement extends PageElement {

    /**
     * Text to display.
     */
    private String text = "";

    /**
     * Font size delta.
     */
    private float sizeDelta;

    /**
     * Flag indicates whether to display the this text in bold.
     */
    private boolean bold = false;

    /**
     * Flag indicates whether to draw this underlined.
     */
    private boolean underlined = false;

    /**
     * Checks if there has link.
     *
     * @return True/false.
     */
    private boolean hasLink() {
        final String link = getLink();
        return null != link && 0 < link.length();
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        // check whether need change paint
        final Paint toPaint;
        // The shared paint is copied only when this element changes a style, so the change does
        // not leak into the elements drawn after it.
        if (0 != sizeDelta || bold || hasLink()) {
            toPaint = new Paint(paint);
        } else {
            toPaint = paint;
        }

        // set size if specified
        if (0 != sizeDelta) {
            toPaint.setTextSize(paint.getTextSize() + sizeDelta);
        }

        // show in bold
        if (bold) {
            final Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            toPaint.setTypeface(tf);
        }

        // check if it has link
        if (hasLink()) {
            // Linked text gets a fixed grey colour. Unlike TextChar, a link does not make this
            // element underlined.
            toPaint.setColor(-8947849);
        }

        // The whole string is drawn with its baseline at the bottom of the element.
        canvas.drawText(text, getX(), getY() + getHeight(), toPaint);
    }

    /**
     * Sets bold.
     *
     * @param b Weather bold.
     */
    public final void setBold(final boolean b) {
        this.bold = b;
    }

    /**
     * Sets text.
     *
     * @param t Text.
     */
    public final void setText(final String t) {
        this.text = t;
    }

    /**
     * Sets whether this is drawn underlined.
     *
     * @param u True/false.
     */
    public final void setUnderlined(final boolean u) {
        this.underlined = u;
    }

    @Override
    public final PageElement copy() {
        final TextElement copy = new TextElement();
        copy.setText(text);
        copy.setSizeDelta(sizeDelta);
        copy.setIndex(getIndex());
        copy.setBold(bold);
        copy.setUnderlined(underlined);
        copy.setHeight(getHeight());
        copy.setLink(getLink());
        return copy;
    }

    /**
     * Sets size delta.
     *
     * @param s Size delta.
     */
    public final void setSizeDelta(final float s) {
        this.sizeDelta = s;
    }

    @Override
    public final void recycle() {
        // After recycle the text is null, so drawing or calling toString on this element
        // afterwards is not supported.
        text = null;
        setLink(null);
    }

    /**
     * Returns text content.
     *
     * @return Text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Returns whether this item should be drew as underlined.
     *
     * @return True/false.
     */
    public final boolean isUnderlined() {
        return underlined;
    }
}
