package com.galdarix.android.view.reader.layout;

import com.galdarix.android.model.Revision;

/**
 * This class wraps information about content revision with layout
 * data such as line and element indices.
 */
public final class PageBlock extends Revision {

    /**
     * Start line number.
     */
    private int startIndex = 0;

    /**
     * End line number.
     */
    private int endIndex = 0;

    /**
     * Line count.
     */
    private int count = 0;

    /**
     * Default constructor.
     */
    public PageBlock() {
        super();
    }

    /**
     * Constructor with specified instance.
     *
     * @param other Another instance.
     */
    public PageBlock(final Revision other) {
        // Only the Revision part is copied, so indices and count stay 0; a PageBlock whose static
        // type is Revision lands here too.
        super(other);
    }

    /**
     * Constructor with specified instance.
     *
     * @param original Another instance.
     */
    public PageBlock(final PageBlock original) {
        // Also copies the layout fields; Java picks this overload only when the argument's static
        // type is PageBlock.
        super(original);
        count = original.getPageCount();
        startIndex = original.getStartIndex();
        endIndex = original.getEndIndex();
    }

    /**
     * Sets start index.
     *
     * @param start Start index.
     */
    public final void setStartIndex(final int start) {
        this.startIndex = start;
    }

    /**
     * Sets line count.
     *
     * @param cnt Line count.
     */
    public final void setPageCount(final int cnt) {
        this.count = cnt;
    }

    /**
     * Sets end index.
     *
     * @param end End index.
     */
    public final void setEndIndex(final int end) {
        this.endIndex = end;
    }

    /**
     * Returns start index.
     *
     * @return Start index.
     */
    public final int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns line count.
     *
     * @return Line count.
     */
    public final int getPageCount() {
        return count;
    }

    /**
     * Returns end index.
     *
     * @return End index.
     */
    public final int getEndIndex() {
        return endIndex;
    }

    /**
     * Sets the character count of this chapter part; it is the revision's level.
     *
     * @param size Character count.
     */
    public final void setSize(final int size) {
        // The size is the revision's level, so setLevel(n) and setSize(n) store the same value.
        setLevel(size);
    }

    /**
     * Returns the character count of this chapter part.
     *
     * @return Character count.
     */
    public final int getSize() {
        return getLevel();
    }
}
