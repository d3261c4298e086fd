package com.galdarix.android.view.reader.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galdarix.android.common.util.AppUtils;

import java.util.ArrayList;

/**
 * This class represents a horizontal line on the book page.
 */
public final class PageLine {

    /**
     * Flag indicates whether this line is locked against re-layout.
     */
    private boolean locked = false;

    /**
     * Elements.
     */
    private ArrayList elements;

    /**
     * Line starting position.
     */
    private float start = 0;

    /**
     * Indent.
     */
    private float indent = 0;

    /**
     * Max width.
     */
    private float maxWidth = 0;

    /**
     * Flag indicates this is a new line.
     */
    private boolean newLine = false;

    /**
     * Flag indicates this is the last line of a paragraph.
     */
    private boolean lastLine = false;

    /**
     * Line height.
     */
    private float lineHeight = 0;

    /**
     * Starting x coordinate.
     */
    private float position = 0;

    /**
     * Starting x coordinate as set, before alignment.
     */
    private float basePosition = 0;

    /**
     * Starting y coordinate.
     */
    private float y = 0;

    /**
     * Spacing between elements.
     */
    private float spacing = 0;

    /**
     * Default spacing.
     */
    private float defaultSpacing = 0;

    /**
     * Page line number.
     */
    private int lineNumber = 0;

    /**
     * Align.
     */
    private int align = 0;

    /**
     * Flag indicates this line starts with a paragraph indent.
     */
    private boolean indented = false;

    /**
     * Flag indicates this line holds nothing to draw.
     */
    private boolean blank = false;

    /**
     * Flag indicates this line ends the chapter part.
     */
    private boolean end = false;

    /**
     * Count of page elements read for this line.
     */
    private int blockCount = 0;

    /**
     * CONSTRUCTOR.
     */
    public PageLine() {
        elements = new ArrayList();
    }

    /**
     * Returns line number.
     *
     * @return Line number.
     */
    public final int getLineNumber() {
        return lineNumber;
    }

    /**
     * Sets spacing.
     *
     * @param d Spacing.
     */
    public final void setSpacing(final float d) {
        this.spacing = d;
        // Keeps the requested value so that each layout() starts again from it and does not build
        // on the spacing from the last run.
        defaultSpacing = d;
    }

    /**
     * Sets line number.
     *
     * @param num Line number.
     */
    public final void setLineNumber(final int num) {
        this.lineNumber = num;
    }

    /**
     * Draws this line to specified canvas with specified paint.
     *
     * @param canvas Canvas.
     * @param paint Paint.
     */
    public final void draw(final Canvas canvas, final Paint paint) {
        // Underlines sit 4dp below the element bottom.
        final float bottom = AppUtils.dpToPx(4.0F);

        // underline parameters
        float startX = -1;
        float startY = -1;
        float endX = -1;
        float endY = -1;

        // get width of underline
        paint.setStrokeWidth(AppUtils.dpToPx(1.5F));

        // draws each element
        final int count = elements.size();
        for (int i = 0; i < count; i++) {
            // get current element
            final PageElement element = (PageElement) elements.get(i);
            element.draw(canvas, paint);

            // do underline
            if (element instanceof TextChar) {
                final TextChar ch = (TextChar) element;
                if (ch.isUnderlined()) {
                    if (-1 == startX) {
                        startX = ch.getX();
                        startY = ch.getY() + ch.getHeight() + bottom;
                        endX = ch.getX() + ch.getWidth();
                        endY = ch.getY() + ch.getHeight() + bottom;
                    } else {
                        endX = ch.getX() + ch.getWidth();
                        endY = ch.getY() + ch.getHeight() + bottom;
                    }
                } else {
                    // Any element that is not underlined, or is not text, ends the current run and
                    // draws it as one line.
                    if (-1 != startX) {
                        canvas.drawLine(startX, startY, endX, endY, paint);
                        startX = -1;
                        startY = -1;
                        endX = -1;
                        endY = -1;
                    }
                }
            } else if (element instanceof TextElement) {
                final TextElement text = (TextElement) element;
                if (text.isUnderlined()) {
                    if (-1 == startX) {
                        startX = text.getX();
                        startY = text.getY() + text.getHeight() + bottom;
                        endX = text.getX() + text.getWidth();
                        endY = text.getY() + text.getHeight() + bottom;
                    } else {
                        endX = text.getX() + text.getWidth();
                        endY = text.getY() + text.getHeight() + bottom;
                    }
                } else {
                    if (-1 != startX) {
                        canvas.drawLine(startX, startY, endX, endY, paint);
                        startX = -1;
                        startY = -1;
                        endX = -1;
                        endY = -1;
                    }
                }
            } else {
                // need to end underline
                if (-1 != startX) {
                    canvas.drawLine(startX, startY, endX, endY, paint);
                    startX = -1;
                    startY = -1;
                    endX = -1;
                    endY = -1;
                }
            }
        }

        // end underline if there is
        if (-1 != startX) {
            // Draws a run that is still open when the line ends.
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }

    /**
     * Adds specified element to the end of this line.
     *
     * @param element Element.
     */
    public final void addElement(final PageElement element) {
        elements.add(element);
    }

    /**
     * Sets new flag which indicates whether this line starts a new line.
     *
     * @param newLine Flag.
     */
    public final void setNewLine(final boolean newLine) {
        this.newLine = newLine;
    }

    /**
     * Locks this line so that layout() no longer changes it.
     */
    public final void lock() {
        locked = true;
    }

    /**
     * Sets max width.
     *
     * @param max Max width.
     */
    public final void setMaxWidth(final float max) {
        this.maxWidth = max;
    }

    /**
     * Set text alignment.
     *
     * @param noAlign Align mode.
     */
    public final void setAlign(final int noAlign) {
        this.align = noAlign;
    }

    /**
     * Sets start.
     *
     * @param st Start.
     */
    public final void setStart(final float st) {
        this.start = st;
    }

    /**
     * Removes an element at specified index.
     *
     * @param index Index.
     */
    public final void removeElement(final int index) {
        // An index past the end is ignored. A negative index is still passed to remove and throws.
        if (null != this.elements) {
            if (index < this.elements.size()) {
                elements.remove(index);
            }
        }
    }

    /**
     * Returns locked flag.
     *
     * @return True/false.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Returns element at specified position.
     *
     * @param index Element position.
     * @return Element.
     */
    public final PageElement getElement(final int index) {
        // Unlike ChapterLayout.getLine, this has no bounds check, so an index out of range throws.
        return (PageElement) elements.get(index);
    }

    /**
     * Sets line height.
     *
     * @param lh Line height.
     */
    public final void setLineHeight(final float lh) {
        this.lineHeight = lh;
    }

    /**
     * Returns new line flag.
     *
     * @return True/false.
     */
    public final boolean isNewLine() {
        return newLine;
    }


    /**
     * Marks last line status for this line.
     */
    public final void markLastLine() {
        this.lastLine = true;
    }

    /**
     * Sets position.
     *
     * @param pos Position.
     */
    public final void setPosition(final float pos) {
        this.position = pos;
        this.basePosition = pos;
    }

    /**
     * Sets y coordinate.
     *
     * @param markerY Y coordinate.
     */
    public final void setY(final float markerY) {
        this.y = markerY;
    }

    /**
     * Returns last line flag.
     *
     * @return True/false.
     */
    public final boolean isLastLine() {
        return lastLine;
    }

    /**
     * Returns align.
     *
     * @return Align.
     */
    public final int getAlign() {
        return align;
    }

    /**
     * Sets indent.
     *
     * @param ind Indent.
     */
    public final void setIndent(final float ind) {
        this.indent = ind;
    }

    /**
     * Returns line height.
     *
     * @return Height.
     */
    public final float getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns Y coordinate.
     *
     * @return Y value.
     */
    public final float getY() {
        return y;
    }

    /**
     * Returns indent.
     *
     * @return Indent.
     */
    public final float getIndent() {
        return indent;
    }

    /**
     * Returns count of elements in this line.
     *
     * @return Count of elements.
     */
    public final int getElementCount() {
        return this.elements.size();
    }

    /**
     * Re-layouts elements based on updated parameters and
     * element count.
     * Call this after all data of this line are settled.
     */
    public final void layout() {
        // no action when locked
        if (locked) {
            return;
        }

        // start + indent is the space the elements already use before the spacing is added. When
        // it is at or past the width, the spacing becomes 0.
        float currentX = start + indent;
        final int count = elements.size();
        spacing = defaultSpacing;
        position = basePosition;
        switch (align) {
            case 0:
                // spread elements over the whole width
                if (currentX >= maxWidth) {
                    this.spacing = 0;
                } else if (lastLine) {
                    // last line never exceeds default spacing
                    if (count - 1 > 0) {
                        // Justify spreads the free width over the count-1 gaps. For example, a max
                        // of 300, 260 used and 5 elements gives (300-260)/4 = 10 per gap.
                        this.spacing = (maxWidth - currentX) / (count - 1);
                    }
                    if (this.spacing > defaultSpacing) {
                        // The last line of a paragraph never gets wider gaps than the default, so
                        // short lines are not stretched.
                        this.spacing = defaultSpacing;
                    }
                } else {
                    if (count - 1 > 0) {
                        this.spacing = (maxWidth - currentX) / (count - 1);
                    }
                }

                // The position starts again from the value set by setPosition(), so the indent is
                // added once per layout().
                this.position += indent;
                break;
            case 1:
                // shrink spacing only when the line overflows
                if (currentX >= maxWidth) {
                    this.spacing = 0;
                } else if (count - 1 > 0) {
                    // Spacing shrinks only when the default gaps would go past maxWidth.
                    if (currentX + (spacing * (count - 1)) > maxWidth) {
                        this.spacing = (maxWidth - currentX) / (count - 1);
                    }
                }

                this.position += indent;
                break;
            case 2:
                // align right
                if (count - 1 > 0) {
                    if (currentX + (spacing * (count - 1)) > maxWidth) {
                        this.spacing = (maxWidth - currentX) / (count - 1);
                    }
                }
                // Right alignment shifts the line by the space left over. The indent is not part
                // of this offset.
                this.position =
                        this.position + maxWidth - (start
                                + spacing * (count - 1));
                break;
            case 3:
                // align center
                if (count - 1 > 0) {
                    if (currentX + (spacing * (count - 1)) > maxWidth) {
                        this.spacing = (maxWidth - currentX) / (count - 1);
                    }
                }
                // Centre alignment shifts the line by half of the space left over.
                this.position +=
                        (maxWidth - (start + spacing * (count - 1))) / 2;
                break;
            default:
                break;
        }

        float x = position;
        for (int i = 0; i < count; i++) {
            // set line height to each element
            ((PageElement) elements.get(i)).setHeight(lineHeight);

            // adjust coordinates
            final PageElement e = (PageElement) elements.get(i);
            e.setY(y);
            e.setX(x);
            // The next element starts after this one's width plus the spacing.
            x += e.getWidth() + spacing;

            // rewrite back
            this.elements.set(i, e);
        }
    }

    /**
     * Re-sets the y coordinate to specified value.
     */
    public final void applyY() {
        // Moves the elements vertically only. The x positions from the last layout() stay.
        final int count = elements.size();
        for (int i = 0; i < count; i++) {
            final PageElement e = (PageElement) this.elements.get(i);
            e.setY(y);
            elements.set(i, e);
        }
    }

    /**
     * Recycle resource associate with this instance.
     */
    public final void recycleAll() {
        for (int i = 0; i < elements.size(); i++) {
            final PageElement e = (PageElement) elements.get(i);
            e.recycle();
        }
    }

    @Override
    public final String toString() {
        String text = "";
        for (int i = 0; i < elements.size(); i++) {
            if (null == elements.get(i)) {
                // Stops at the first null element, so any text after it is left out.
                break;
            }
            if (elements.get(i) instanceof TextChar) {
                text += ((TextChar) elements.get(i)).getChar();
            } else if (elements.get(i) instanceof TextElement) {
                text += ((TextElement) elements.get(i)).getText();
            }
        }
        return text;
    }

    /**
     * Sets indent flag.
     *
     * @param ind Indent flag.
     */
    public final void setIndented(final boolean ind) {
        this.indented = ind;
    }

    /**
     * Returns indent flag.
     *
     * @return True/false.
     */
    public final boolean isIndented() {
        return indented;
    }

    /**
     * Marks this line as blank.
     */
    public final void markBlank() {
        this.blank = true;
    }

    /**
     * Returns blank flag.
     *
     * @return True/false.
     */
    public final boolean isBlank() {
        return blank;
    }

    /**
     * Marks this line as the last one of the chapter part.
     */
    public final void markEnd() {
        this.end = true;
    }

    /**
     * Returns end flag.
     *
     * @return True/false.
     */
    public final boolean isEnd() {
        return end;
    }

    /**
     * Sets the count of page elements read for this line.
     *
     * @param count Element count.
     */
    public final void setBlockCount(final int count) {
        this.blockCount = count;
    }

    /**
     * Returns the count of page elements read for this line.
     *
     * @return Element count.
     */
    public final int getBlockCount() {
        return blockCount;
    }
}
