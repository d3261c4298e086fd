package com.galdarix.android.view.reader.layout;

import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.model.Revision;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One chapter may contains multiple pages, and page is defined by level
 * to make it simple. This class wraps layout for one page.
 */
public final class ChapterLayout {

    /**
     * Horizontal lines after layout.
     * It can be displayed in canvas directly.
     */
    private ArrayList lines;

    /**
     * Book id.
     */
    private String bookId = "";

    /**
     * Chapter id.
     */
    private String chapterId = "";

    /**
     * Revision.
     */
    private Revision revision = null;

    /**
     * Character count in current revision.
     */
    private int offset = 0;

    /**
     * Flag indicates whether this page has been marked.
     */
    private boolean bookmarked = false;

    /**
     * Decimal format.
     */
    private DecimalFormat percentFormat;

    /**
     * CONSTRUCTOR.
     *
     * @param bid  BookId.
     * @param cid  ChapterId.
     */
    public ChapterLayout(final String bid, final String cid) {
        this.bookId = bid;
        this.chapterId = cid;
        this.percentFormat = new DecimalFormat("0.00");
        this.lines = new ArrayList();
    }

    /**
     * Sets offset.
     *
     * @param off Offset.
     */
    public final void setOffset(final int off) {
        this.offset = off;
    }

    /**
     * Sets revision.
     *
     * @param rev Revision.
     */
    public final void setRevision(final Revision rev) {
        this.revision = rev;
    }

    /**
     * Adds a line.
     *
     * @param line Line.
     */
    public final void addLine(final PageLine line) {
        lines.add(line);
    }

    /**
     * Sets bookmarked.
     *
     * @param marked Bookmakred.
     */
    public final void setBookmarked(final boolean marked) {
        this.bookmarked = marked;
    }

    /**
     * Returns whether this chapter is bookmarked.
     *
     * @return True/false.
     */
    public final boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Returns line at specified position.
     *
     * @param index Line index.
     * @return Line.
     */
    public final PageLine getLine(final int index) {
        // Returns null past the valid lines. A negative index is not checked and throws.
        if (index < getLineCount()) {
            return (PageLine) lines.get(index);
        }
        return null;
    }

    /**
     * Returns chapter id.
     *
     * @return Chapter id.
     */
    public final String getChapterId() {
        return this.chapterId;
    }

    /**
     * Returns revision.
     *
     * @return Click revision.
     */
    public final Revision getRevision() {
        return this.revision;
    }

    /**
     * Returns offset.
     *
     * @return Offset.
     */
    public final int getOffset() {
        return this.offset;
    }

    /**
     * Checks if reach end for this chapter.
     *
     * @return True/false.
     */
    public final boolean isEnd() {
        // Throws if no revision has been set.
        return this.offset + revision.getDepth() >= revision.getLevel();
    }

    /**
     * Returns total valid lines.
     *
     * @return Count of lines covered.
     */
    public final int getLineCount() {
        int i = this.lines.size() - 1;
        // Trailing null entries are left out of the count.
        while (i >= 0 && null == lines.get(i)) {
            i--;
        }
        return i + 1;
    }

    /**
     * Checks whether this chapter is bookmarked.
     */
    public final void checkBookmarked() {
        try {
            final int depth = revision.getDepth();
            // The bookmark is looked up in the range from the revision depth to depth plus this
            // page's offset.
            final int from = offset + depth;

            // check current offset
            final BookmarkDao dao = new BookmarkDao();
            if (dao.getByChapterAndOffsetRange(bookId, revision.getVersion() + "",
                    depth, from).size() > 0) {
                // Failures are only logged and leave the previous bookmarked state in place.
                this.bookmarked = true;
            } else {
                this.bookmarked = false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all lines, recycle related resources.
     */
    public final void clearLines() {
        // recycle lines resource
        for (int i = 0; i < this.lines.size(); i++) {
            final PageLine line = (PageLine) lines.get(i);
            // Elements are recycled before the list is cleared, so they must not be used again
            // afterwards.
            line.recycleAll();
        }
        this.lines.clear();
    }

    //底部的章节百分比
    public final String getPercentText() {
        float percent = 0;

        // Type -1 shows 0%, and type 1 always shows 100%. Other types show depth/level clamped to
        // 0-100, for example depth 30 of level 120 gives "25.00%".
        if (-1 != revision.getType()) {
            if (1 == revision.getType()) {
                percent = 100;
            } else {
                final int level = revision.getLevel();
                // A level of 0 or less would divide by zero, so the percent stays 0.
                if (level > 0) {
                    percent = revision.getDepth() * 100 / (float) level;
                }
                if (percent > 100) {
                    percent = 100;
                } else if (percent < 0) {
                    percent = 0;
                }
            }
        }

        // format percent text
        return percentFormat.format(percent) + "%";
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        int chCount = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            PageLine pageLine = (PageLine) lines.get(i);
            buffer.append(i + "行" + "----");
            try {

                // Debug dump with one row per line plus the total element count. Errors in a line
                // are ignored.
                chCount += pageLine.getElementCount();
                buffer.append(pageLine.toString());
            } catch (Exception e) {
            }
            buffer.append("----\n");
        }
        buffer.append("总字数=" + chCount);
        return buffer.toString();
    }
}
