package com.galdarix.android.view.reader.layout;

import com.galdarix.android.model.Revision;

/**
 * This class wraps information about content revision with layout
 * data such as line and element indices.
 */
public final class RevisionLayout extends Revision {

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
    public RevisionLayout() {
        super();
    }

    /**
     * Constructor with specified instance.
     *
     * @param other Another instance.
     */
    public RevisionLayout(final Revision other) {
        super(other);
    }

    /**
     * Constructor with specified instance.
     *
     * @param original Another instance.
     */
    public RevisionLayout(final RevisionLayout original) {
        super(original);
        count = original.getCount();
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
    public final void setCount(final int cnt) {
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
    public final int getCount() {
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
}
