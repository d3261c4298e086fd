/*
 * Lays out plain text from a BookReader as a page of width-limited lines and draws it on a Canvas.
 * setStyle sets the paint and spacing; setSize then derives the line count and margins and re-lays
 * the page. loadPosition, loadNextPage and loadPrevPage move the reader and refill pageLines,
 * which holds each line's text and the positions where lines start and end. Lines break at the
 * measured pixel width, at the latest space when there is one, read forward by readNextLine or
 * backward by readPrevLine, and both use lineBuffer and the reader's cursor. A chapterPosition of
 * -1 marks the cover page, which drawPage shows as the parser's cover bitmap instead of text.
 */
package com.galdarix.android.view.readbook.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galdarix.android.view.readbook.reader.BookReader;

import java.io.EOFException;

public class BookPageView {

    /** 阅读器 */
    protected BookReader reader;

    /** 字号 */
    protected int textSize = 0;

    /** 水平内边距 */
    private int horizontalPadding = 0;

    /** 行间距 */
    private int lineSpacing = 0;

    /** 视图宽度 */
    protected int viewWidth;

    /** 视图高度 */
    protected int viewHeight;

    /** 画笔 */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 第一行绘制时的位移 */
    private int marginLeft = 0;

    /** 每行字数 */
    private int charsPerLine = 0;

    /** 第一行绘制时的位移 */
    private int marginTop = 0;

    /** 每页行数 */
    private int linesPerPage = 0;

    /** 当前行起始位置和内容 */
    private RecentPages pageLines;

    /** 当前页第一个字符索引 */
    private int chapterPosition;

    /** 当前行 */
    private StringBuffer lineBuffer = new StringBuffer(256);

    /**
     * setSize must run before any page call, since it creates pageLines. setStyle must run before
     * setSize, whose divisions by textSize throw ArithmeticException while it is still 0.
     */
    public BookPageView(BookReader reader) {
        this.reader = reader;
    }

    /**
     * 计算一个字符的宽度
     */
    private int measureChar(char ch) {
        char[] aChar = new char[1];
        aChar[0] = ch;
        // Returns the glyph advance truncated to whole pixels; the line readers add these up per
        // character and compare the sum with the text width.
        return (int) textPaint.measureText(aChar, 0, 1);
    }

    /**
     * 分页器
     */
    private void paginate() {
        // Re-lays the page that starts at chapterPosition: slot 0 gets that start, and each line i
        // writes its text to slot i and the reader position after it to slot i+1, so
        // getPosition(size()) is the page end.
        reader.seekTo(chapterPosition);
        pageLines.setPosition(0, chapterPosition);
        String strLine;

        try {
            int n = pageLines.size();
            int i = 0;
            for (i = 0; i < n; i++) {
                try {
                    // Past the end of the text readNextLine returns null; the null is stored, and
                    // drawPage skips it, leaving blank rows at the bottom.
                    strLine = readNextLine();
                    pageLines.setName(i, strLine);
                    pageLines.setPosition(i + 1, reader.getPosition());
                } catch (Exception ex) {
                    throw ex;
                }

            }
        } catch (Exception ex) {
            // A failure is only printed; lines read before it stay in pageLines.
            ex.printStackTrace();
        }
    }

    /**
     * 读取下一行
     */
    private String readNextLine() throws Exception {
        // Builds one line by width: count is the buffer length, sum the pixel width so far, and
        // mark the buffer index of the latest space. Example: with "ab cd" collected (count 5,
        // mark 2), an overflowing 'e' is stepped back, n = 5 - 2 - 1 = 2 previousChar calls undo
        // "cd", and "ab" is returned.
        char ch;
        int count = 0; // count为lineBuffer中字符索引
        int sum = 0;   // sum为本行总宽度
        int mark = -1;  // mark为行尾最后一个空格（或Tab）的索引
        boolean isEOF = false;
        lineBuffer.setLength(0);
        while (true) {
            try {
                ch = reader.nextChar();// 读取下一字符
            } catch (EOFException e) {
                isEOF = true;
                break;
            }

            // Tabs become spaces before the checks below, so leading tabs are dropped like leading
            // spaces and a tab can serve as a break point.
            if (ch == '\t') {
                ch = ' ';
            }

            if (ch == '\r') {
                continue;
            }

            if (ch == ' ' && count == 0) {
                continue;
            }

            // The newline is consumed and ends the line, so a blank line comes back as "" rather
            // than null.
            if (ch == '\n') {
                break;
            }

            if (ch == ' ') {
                mark = count;
            }

            sum += measureChar(ch);
            // The text width is the view width less the padding on both sides.
            if (sum > viewWidth - horizontalPadding * 2) {// 行满
                reader.charIndex--;// 退回当前字符
                if (mark != -1) {
                    int n = count - mark - 1;
                    for (int i = 0; i < n; i++) {
                        reader.previousChar();// 重新定位到最后一个空格（或Tab）的下一位置
                    }
                    lineBuffer.setLength(mark);
                    count = mark;
                }
                break;
            }
            lineBuffer.append(ch);// 添加当前字符
            count++;
        }

        // Null only when the end was reached with nothing collected; a last line with no newline
        // is still returned.
        if (isEOF && count == 0) {// 文件结尾
            return null;
        }

        return lineBuffer.toString().trim();
    }

    /**
     * 读取上一行
     */
    private String readPrevLine() throws Exception {
        if (reader.getPosition() <= 0) {// 文件头
            return null;
        }

        char ch;
        int count = 0;// count为lineBuffer中字符索引
        int sum = 0;// sum为本行总宽度
        int mark = -1;// mark为行尾最后一个空格（或Tab）的索引
        boolean isBOF = false;
        lineBuffer.setLength(0);
        while (true) {
            try {
                // Characters arrive last-to-first, so the buffer holds the line reversed and mark
                // counts from the line's end.
                ch = reader.previousChar();// 前置一个字符
            } catch (EOFException e) {
                isBOF = true;
                break;
            }

            if (ch == '\t') {//  制表符，置换为空格
                ch = ' ';
            }
            if (ch == '\r') {
                continue;
            }
            if (ch == ' ' && count == 0) {
                continue;
            }
            if (ch == '\n') {
                break;
            }

            if (ch == ' ') {
                mark = count;
            }
            sum += measureChar(ch);
            if (sum > viewWidth - horizontalPadding * 2) {// 行满
                // Mirrors the forward case: charIndex++ undoes the step onto the overflowing
                // character, nextChar runs once per character collected after the space, and the
                // buffer is cut at mark.
                reader.charIndex++;// 退回当前字符
                if (mark != -1) {
                    int n = count - mark - 1;
                    for (int i = 0; i < n; i++) {
                        reader.nextChar();// 重新定位到最后一个空格（或Tab）的下一位置
                    }
                    lineBuffer.setLength(mark);
                    count = mark;
                }
                break;
            } else {
                lineBuffer.append(ch);// 添加当前字符
                count++;
            }
        }

        if (isBOF && count == 0) {// 文件头
            return null;
        } else {
            lineBuffer.reverse();
            return lineBuffer.toString().trim();
        }
    }

    /**
     * 加载某个位置（与 setSize 互斥：开书线程和界面线程的布局会同时分页）
     */
    public synchronized void loadPosition(int position) {
        try {
            // Positions past totalLength clamp to its last character; anything below -1 becomes -1
            // when a cover exists, otherwise 0. Example: with a cover, -5 becomes -1, and the page
            // stays the cover.
            if (position > reader.totalLength) {
                position = reader.totalLength - 1;
            }
            if (position < -1) {
                position = BookReader.parser.getCover() != null ? -1 : 0;
            }
            chapterPosition = position;
            // Only text positions are laid out; at -1 pageLines keeps its old content, and
            // drawPage shows the cover.
            if (position >= 0) {
                reader.seekTo(position);
                // The start is read back from the reader after seeking, so the page begins where
                // seekTo actually left it.
                position = reader.getPosition();
                chapterPosition = position;
                paginate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置视图尺寸
     */
    protected final synchronized void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Example: width 480, height 800, padding 20, textSize 24 and lineSpacing 8 give
        // charsPerLine (480 - 40) / 24 = 18, marginLeft (480 - 432) / 2 = 24, linesPerPage (8 +
        // 800 - 40) / 32 = 24 and marginTop (800 - 768 + 8) / 2 + 24 = 44; the padding is
        // subtracted from the height too.
        charsPerLine = (width - (horizontalPadding << 1)) / (textSize + 0);
        marginLeft = (width - charsPerLine * ((textSize + 0))) / 2;
        linesPerPage = (lineSpacing + height - horizontalPadding * 2) / (textSize + lineSpacing);
        marginTop = (height - linesPerPage * (textSize + lineSpacing) + lineSpacing) / 2 + textSize;
        // Each resize replaces pageLines and drops the old lines; paginate then refills them from
        // chapterPosition when a reader is set.
        pageLines = new RecentPages(linesPerPage);
        if (reader != null) {
            paginate();
        }
    }

    /**
     * 设置样式
     */
    public final void setStyle(int textColor, int textSize, int lineSpacing, int horizontalPadding) {
        // Nothing is re-laid here; new sizes take effect at the next setSize.
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * 绘制页面
     */
    public void drawPage(Canvas canvas) {
        if (chapterPosition == -1 && BookReader.parser.getCover() != null) {// 如果当前页是非法页，显示阅读器首页图片
            // The cover is centred, with its top at (viewHeight - height) / 2 and its left edge at
            // viewWidth / 2 - width / 2.
            int left = (viewHeight - BookReader.parser.getCover().getHeight()) / 2;
            canvas.drawBitmap(BookReader.parser.getCover(), (viewWidth / 2) - (BookReader.parser.getCover().getWidth() / 2), left, null);
        } else {
            int n = pageLines.size();
            String strLine;
            int offset = 0;// 各行在画布纵向的坐标
            for (int i = 0; i < n; i++) {
                // offset is raised before use and the step is taken off again, so line i sits at
                // baseline marginTop + i * (textSize + lineSpacing); with 44 and 32 that gives 44,
                // 76, 108.
                offset = offset + (textSize + lineSpacing);
                strLine = pageLines.getName(i);
                if (strLine != null) {
                    canvas.drawText(strLine, marginLeft, marginTop + offset - (textSize + lineSpacing), textPaint);
                }
            }
        }
    }

    /**
     * 装载上一页<br>
     */
    public boolean loadPrevPage() {
        try {
            // Reads up to size() lines backward from the current page start and pushes each onto
            // pageLines, so the new page ends where the old one began.
            if (reader.isAtStart(pageLines.getPosition(0))) {
                return false;
            }
            int n = pageLines.size();
            for (int i = 0; i < n; i++) {
                if (pageLines.getPosition(0) <= 0) {
                    // At position 0 the cover becomes current (chapterPosition -1) only when
                    // format is not 2 and a cover exists. Either way false is returned, even if
                    // earlier rounds pushed lines.
                    if (2 != BookReader.format) {
                        if (BookReader.parser.getCover() != null) {// 到了文件头，显示阅读器首页图片
                            chapterPosition = -1;
                        }
                    }
                    return false;
                }
                try {
                    // Seeking one before the page start makes readPrevLine read the text that
                    // precedes the page.
                    reader.seekTo(pageLines.getPosition(0) - 1);
                    String strLine = readPrevLine();
                    // A page that starts a line has that line's end just before it: the first read
                    // back stops there with an empty line, so the line above is read again.
                    if (i == 0 && "".equals(strLine)) {
                        strLine = readPrevLine();
                    }
                    if (strLine != null) {
                        // getPosition() + 1 is stored as the new line's start, which becomes the
                        // page start.
                        pageLines.push(strLine, reader.getPosition() + 1);
                        chapterPosition = pageLines.getPosition(0);
                        // chapterPosition is held at 1 or more here, so paging back never sets 0
                        // or the cover value -1.
                        if (chapterPosition <= 0) {
                            chapterPosition = 1;
                        }
                    } else {
                        // A null line adds nothing, and the loop moves on to its next round.
                        continue;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 装载下一页<br>
     */
    public boolean loadNextPage() {
        try {
            // The next page starts at the current page end; at the end of the text nothing changes
            // and false is returned.
            if (reader.isAtEnd(pageLines.getPosition(pageLines.size()))) {
                return false;// 文章末尾
            }
            chapterPosition = pageLines.getPosition(pageLines.size());
            reader.seekTo(chapterPosition);
            // This is the same fill as paginate: slot 0 holds the new start and slot i+1 holds
            // each line's end.
            pageLines.setPosition(0, chapterPosition);
            String strLine;
            int n = pageLines.size();
            for (int i = 0; i < n; i++) {
                try {
                    strLine = readNextLine();
                    pageLines.setName(i, strLine);
                    pageLines.setPosition(i + 1, reader.getPosition());
                } catch (Exception ex) {
                    throw ex;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 获取当前页面的起始位置
     */
    public int getPageStart() {
        return pageLines != null ? pageLines.getPosition(0) : 0;
    }

    /**
     * 获取当前页面第一行
     */
    public String getFirstLine() {
        // Returns the first line with text, skipping null and empty rows, or "" if the page has
        // none.
        for (int i = 0; i < pageLines.size(); i++) {
            if (pageLines.getName(i) != null && pageLines.getName(i).length() != 0) {
                return pageLines.getName(i);
            }
        }
        return "";
    }

    /**
     * 清除当前页
     */
    public final void clearLines() {
        if (pageLines != null) {
            pageLines.clear();
        }
    }

    /**
     * 获取当前页的结束位置
     */
    public final int getPageEnd() {
        // The end is the position after the last line, in slot size(), or 0 before setSize.
        return pageLines == null ? 0 : pageLines.getPosition(pageLines.size());
    }

}
