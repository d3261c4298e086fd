package com.galdarix.android.view.reader.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Single text character to be drew in Canvas.
 */
public final class TextChar extends PageElement {

    /**
     * Char content.
     */
    private char ch;

    /**
     * Font size delta.
     * 0 means no change.
     */
    private float sizeDelta;

    /**
     * Flag indicates whether to display the this text in bold.
     */
    private boolean bold = false;

    /**
     * Flag indicates whether to display this in underlined.
     */
    private boolean underlined = false;

    /**
     * Flag indicates whether to highlight this element.
     */
    private boolean highlighted = false;

    /**
     * Flag indicates this is the paragraph-end marker of the chapter XML.
     */
    private boolean paragraphEnd = false;

    /**
     * Check if there is a link associated with this element.
     *
     * @return True/false.
     */
    private boolean hasLink() {
        final String link = getLink();
        return null != link && 0 < link.length();
    }

    /**
     * Sets content.
     *
     * @param c Char content.
     */
    public final void setChar(final char c) {
        this.ch = c;
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        // check whether need to new paint object
        final Paint toPaint;
        // The shared paint is copied only when a style changes, so size, bold or link colour do
        // not leak into the elements drawn after this one.
        if (0 != sizeDelta || bold || hasLink()) {
            toPaint = new Paint(paint);
        } else {
            toPaint = paint;
        }

        // adjust font size
        if (0 != sizeDelta) {
            // The delta is added to the base paint size. For example, base 30 with delta -4 draws
            // at 26.
            toPaint.setTextSize(paint.getTextSize() + sizeDelta);
        }

        // show in bold
        if (bold) {
            final Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            toPaint.setTypeface(tf);
        }

        // check if it has link
        if (hasLink()) {
            // Linked text gets a fixed grey colour.
            toPaint.setColor(-8947849);
        }

        // draw char
        canvas.drawText("" + ch, getX(), getY() + getHeight(), toPaint);
    }

    /**
     * Makes this element as bold typeface.
     *
     * @param b Whether to display this in bold typeface.
     */
    public final void setBold(final boolean b) {
        this.bold = b;
    }

    /**
     * Sets whether this element is underlined.
     *
     * @param u Underlined flag.
     */
    public final void setUnderlined(final boolean u) {
        this.underlined = u;
    }

    /**
     * Sets highlighted flag.
     *
     * @param h Highlighted flag.
     */
    public final void setHighlighted(final boolean h) {
        this.highlighted = h;
    }

    @Override
    public final PageElement copy() {
        // The x/y position is not copied; the copy gets its position at the next layout.
        final TextChar copy = new TextChar();
        copy.setChar(ch);
        copy.setSizeDelta(sizeDelta);
        copy.setIndex(getIndex());
        copy.setBold(bold);
        copy.setUnderlined(underlined);
        copy.setHighlighted(highlighted);
        copy.setHeight(getHeight());
        copy.setLink(getLink());
        copy.setGravity(getGravity());
        copy.setParagraphEnd(paragraphEnd);
        return copy;
    }

    /**
     * Sets font size delta.
     *
     * @param delta Font size delta.
     */
    public final void setSizeDelta(final float delta) {
        this.sizeDelta = delta;
    }

    @Override
    public final void recycle() {
        // Only the link is cleared; the character and style flags stay.
        setLink(null);
    }

    /**
     * Returns font size delta.
     *
     * @return Font size delta.
     */
    public final float getSizeDelta() {
        return sizeDelta;
    }

    /**
     * Returns character.
     *
     * @return Character.
     */
    public final char getChar() {
        return ch;
    }

    /**
     * Returns bold status.
     *
     * @return In bold or not.
     */
    public final boolean isBold() {
        return bold;
    }

    /**
     * Returns underlined status.
     *
     * @return Whether is underlined.
     */
    public final boolean isUnderlined() {
        // A non-empty link always counts as underlined, whatever the underlined flag says.
        final String link = getLink();
        if (null != link && 0 < link.length()) {
            return true;
        }
        return underlined;
    }


    /**
     * Returns highlighted flag.
     *
     * @return True/false.
     */
    public final boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Marks this as the paragraph-end marker.
     *
     * @param c Marker flag.
     */
    public final void setParagraphEnd(final boolean c) {
        this.paragraphEnd = c;
    }

    /**
     * Returns whether this is the paragraph-end marker.
     *
     * @return True/false.
     */
    public final boolean isParagraphEnd() {
        return paragraphEnd;
    }
}
